// Stand-in for the host desktop's widgets (com.mathworks.widgets): a button that opens a menu.
package com.mathworks.widgets;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPopupMenu;

public class DropdownButton extends JButton {

    private final JPopupMenu popupMenu;

    public DropdownButton(String text, JPopupMenu popupMenu) {
        super(text);
        this.popupMenu = popupMenu;
        addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                DropdownButton.this.popupMenu.show(DropdownButton.this, 0, getHeight());
            }
        });
    }

    public JPopupMenu getPopupMenu() {
        return popupMenu;
    }
}
