// Stand-in for the host desktop's plot tools (com.mathworks.page.plottool.figurepalette): a page of
// the figure palette.
package com.mathworks.page.plottool.figurepalette;

import javax.swing.JPanel;

public class AbstractPalettePage extends JPanel {
}
