// Stand-in for the host desktop's plot tools (com.mathworks.page.plottool.plotbrowser): the legend
// swatch of a plot.
package com.mathworks.page.plottool.plotbrowser;

public class LegendIcon {
}
