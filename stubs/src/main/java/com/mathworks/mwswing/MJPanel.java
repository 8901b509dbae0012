// Stand-in for the host desktop's Swing widgets (com.mathworks.mwswing): a panel.
package com.mathworks.mwswing;

import javax.swing.JPanel;

public class MJPanel extends JPanel {
}
