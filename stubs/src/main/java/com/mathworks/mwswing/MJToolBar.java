// Stand-in for the host desktop's Swing widgets (com.mathworks.mwswing): a toolbar.
package com.mathworks.mwswing;

import javax.swing.JToolBar;

public class MJToolBar extends JToolBar {

    /** A toolbar separator drawn as a line. */
    public static class VisibleSeparator extends JToolBar.Separator {
    }
}
