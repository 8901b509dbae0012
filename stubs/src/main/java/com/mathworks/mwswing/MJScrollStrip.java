// Stand-in for the host desktop's Swing widgets (com.mathworks.mwswing): a strip of buttons that scrolls when it does not fit.
package com.mathworks.mwswing;

import javax.swing.JPanel;

public class MJScrollStrip extends JPanel {
}
