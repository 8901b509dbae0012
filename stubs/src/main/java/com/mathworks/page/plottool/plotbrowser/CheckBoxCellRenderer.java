// Stand-in for the host desktop's plot tools (com.mathworks.page.plottool.plotbrowser): the check
// box cell of the plot browser.
package com.mathworks.page.plottool.plotbrowser;

import javax.swing.JCheckBox;

public class CheckBoxCellRenderer extends JCheckBox {
}
