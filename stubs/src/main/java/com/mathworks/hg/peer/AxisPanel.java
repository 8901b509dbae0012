// Stand-in for the host desktop's figure windows (com.mathworks.hg.peer): the panel that shows a figure's axes.
package com.mathworks.hg.peer;

import javax.swing.JPanel;

public class AxisPanel extends JPanel {

    // The scene server peer that draws the figure's scene, here into this panel; jcp reads it by reflection.
    private final JavaSceneServerPeer fJSSP = new JavaSceneServerPeer(this);
}
