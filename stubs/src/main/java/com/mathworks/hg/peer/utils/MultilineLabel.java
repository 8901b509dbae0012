// Stand-in for the host desktop's figure windows (com.mathworks.hg.peer.utils): a label of several
// lines, as figures show static text.
package com.mathworks.hg.peer.utils;

import java.awt.Graphics;

import javax.swing.JComponent;

public class MultilineLabel extends JComponent {

    // Both read by jcp through reflection.
    private String[] fLines = new String[0];
    private int fLineHeight;

    public void setText(String text) {
        fLines = text.split("\n", -1);
        fLineHeight = getFontMetrics(getFont()).getHeight();
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        for (int i = 0; i < fLines.length; i++) {
            g.drawString(fLines[i], 0, (i + 1) * fLineHeight);
        }
    }
}
