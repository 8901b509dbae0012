// Stand-in for the host desktop's plot tools (com.mathworks.page.plottool.plotbrowser): the cell
// naming a plot in the plot browser.
package com.mathworks.page.plottool.plotbrowser;

import javax.swing.JPanel;

public class IdentifierCellRenderer extends JPanel {
}
