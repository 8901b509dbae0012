// Stand-in for the host desktop's window arranger (com.mathworks.widgets.desk): documents laid out
// in a grid of tiles with relative column widths and row heights.
package com.mathworks.widgets.desk;

import java.awt.Dimension;

import javax.swing.JPanel;

public class DTTiledPane extends JPanel {

    private final Dimension gridSize;
    private float[] columnWidths;
    private float[] rowHeights;

    public DTTiledPane(int columns, int rows) {
        gridSize = new Dimension(columns, rows);
        columnWidths = new float[columns];
        rowHeights = new float[rows];
    }

    public Dimension getGridSize() {
        return new Dimension(gridSize);
    }

    public void setColumnWidths(float[] widths) {
        columnWidths = widths.clone();
        revalidate();
    }

    public void setRowHeights(float[] heights) {
        rowHeights = heights.clone();
        revalidate();
    }
}
