// Stand-in for the host desktop's Swing widgets (com.mathworks.mwswing): a tabbed pane.
package com.mathworks.mwswing;

import javax.swing.JTabbedPane;

public class MJTabbedPane extends JTabbedPane {
}
