// Stand-in for the host desktop's window arranger (com.mathworks.widgets.desk): a button of a
// client's title bar.
package com.mathworks.widgets.desk;

import javax.swing.JButton;

public class DTTitleButton extends JButton {
}
