// Stand-in for the host desktop's widgets (com.mathworks.widgets): a scroll pane with a light
// border.
package com.mathworks.widgets;

import javax.swing.JScrollPane;

public class LightScrollPane extends JScrollPane {
}
