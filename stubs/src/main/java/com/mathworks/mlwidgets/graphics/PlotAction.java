// Stand-in for the host desktop's plot gallery (com.mathworks.mlwidgets.graphics): one kind of plot
// the gallery offers.
package com.mathworks.mlwidgets.graphics;

public class PlotAction {

    private final String label;

    public PlotAction(String label) {
        this.label = label;
    }

    /** The label shown for the plot; the argument names the selection it is offered for. */
    public String getPlotLabel(Object selection) {
        return label;
    }
}
