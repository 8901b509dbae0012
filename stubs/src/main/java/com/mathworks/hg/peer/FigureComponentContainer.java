// Stand-in for the host desktop's figure windows (com.mathworks.hg.peer): the panel holding a figure's components.
package com.mathworks.hg.peer;

import javax.swing.JPanel;

public class FigureComponentContainer extends JPanel {
}
