// Stand-in for the host desktop's Swing widgets (com.mathworks.mwswing): a check box menu item.
package com.mathworks.mwswing;

import javax.swing.JCheckBoxMenuItem;

public class MJCheckBoxMenuItem extends JCheckBoxMenuItem {

    public MJCheckBoxMenuItem(String text) {
        super(text);
    }
}
