// Stand-in for the host desktop's window arranger (com.mathworks.widgets.desk): the title bar of a
// docked client; a middle click on it closes the client.
package com.mathworks.widgets.desk;

import java.awt.event.MouseEvent;

import javax.swing.JPanel;

public class DTTitleBar extends JPanel {

    private final String title;

    public DTTitleBar(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void mouseClicked(MouseEvent e) {
        if (e.getButton() == MouseEvent.BUTTON2 && getParent() != null) {
            getParent().setVisible(false);
        }
    }
}
