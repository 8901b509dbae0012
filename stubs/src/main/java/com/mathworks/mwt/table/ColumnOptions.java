// Stand-in for the host desktop's AWT table (com.mathworks.mwt.table): column sizes and header.
package com.mathworks.mwt.table;

public class ColumnOptions {

    private final int defaultWidth;
    private final int headerHeight;
    private final int minWidth;
    private final boolean resizable;

    public ColumnOptions(int defaultWidth, int headerHeight, int minWidth, boolean resizable) {
        this.defaultWidth = defaultWidth;
        this.headerHeight = headerHeight;
        this.minWidth = minWidth;
        this.resizable = resizable;
    }

    public int getDefaultWidth() {
        return defaultWidth;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public int getMinWidth(int column) {
        return minWidth;
    }

    public boolean isHeaderVisible() {
        return headerHeight > 0;
    }

    public boolean isResizable() {
        return resizable;
    }
}
