/*
 * Builds a demo window holding a tabbed pane with four tabs, each showing a centred label and a
 * button. The static create method makes an instance and calls constructGui, which queues the
 * build on the Swing event thread with invokeLater and returns at once. The window that appears is
 * the frame field, not the TabContainerSample instance itself, and the tabbed pane becomes that
 * frame's content pane.
 */
package com.mathworks.matlabserver.jcp.demo;

import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJTabbedPane;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class TabContainerSample extends MJFrame{
    private MJTabbedPane tabbedPane;
    private MJFrame frame;
    private JScrollPane scrollpane;
    /**
     * Builds one tab panel whose label shows the given text and whose button shows it with "Button
     * " in front; for "Tab 2" the button reads "Button Tab 2".
     */
    private MJPanel newTab(String text) {
        final MJPanel pane = new MJPanel();
        final JLabel filler = new JLabel(text);
        final JButton button = new JButton("Button "+text);
        filler.setHorizontalAlignment(SwingConstants.CENTER);
        pane.add(filler);
        pane.add(button);
        pane.setSize(400, 300);
        return pane;
    }

    private void constructGui() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() { 

                frame = new MJFrame("Tab Contaier Demo");
                frame.setLayout(null);
                frame.setBounds(20, 10, 400, 400);
                frame.setVisible(true);
                frame.validate();
                
                tabbedPane = new MJTabbedPane();
                scrollpane = new JScrollPane();
                scrollpane.getViewport().add(tabbedPane);
        
                // Adds four tabs, titled "Tab 0" to "Tab 3"; each title is also the text passed to
                // newTab.
                for (int i = 0; i<4; i++) {
                    MJPanel pane2 = newTab("Tab "+i);
                    tabbedPane.addTab("Tab "+i, pane2);
                }
                frame.setContentPane(tabbedPane);
                // The frame is already visible when its content pane is replaced, so validate lays
                // it out again and repaint redraws it.
                frame.validate();
                frame.repaint();
            }
        });
    }

    public static void create() {
        TabContainerSample sample = new TabContainerSample();
        sample.constructGui();
    }
}
