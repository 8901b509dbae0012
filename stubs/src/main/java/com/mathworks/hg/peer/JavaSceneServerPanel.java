// Stand-in for the host desktop's figure windows (com.mathworks.hg.peer): the panel a figure's scene is drawn in.
package com.mathworks.hg.peer;

import javax.swing.JPanel;

public class JavaSceneServerPanel extends JPanel {
}
