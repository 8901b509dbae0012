// Stand-in for the host desktop's Swing widgets (com.mathworks.mwswing): the grip in a window's corner.
package com.mathworks.mwswing;

import javax.swing.JComponent;

public class MJCornerGrip extends JComponent {
}
