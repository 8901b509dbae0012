// Stand-in for the host desktop's window arranger (com.mathworks.widgets.desk): the panel holding a
// window's toolbars.
package com.mathworks.widgets.desk;

import javax.swing.JPanel;

public class DTToolBarContainer extends JPanel {
}
