// Stand-in for the host desktop's AWT table (com.mathworks.mwt.table): row height and header.
package com.mathworks.mwt.table;

public class RowOptions {

    private final int defaultHeight;
    private final int headerWidth;

    public RowOptions(int defaultHeight, int headerWidth) {
        this.defaultHeight = defaultHeight;
        this.headerWidth = headerWidth;
    }

    public int getDefaultHeight() {
        return defaultHeight;
    }

    public int getHeaderWidth() {
        return headerWidth;
    }

    public boolean isHeaderVisible() {
        return headerWidth > 0;
    }
}
