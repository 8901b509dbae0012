// Stand-in for the host desktop's Swing widgets (com.mathworks.mwswing): the grip for resizing a panel.
package com.mathworks.mwswing;

import javax.swing.JComponent;

public class MJGrip extends JComponent {
}
