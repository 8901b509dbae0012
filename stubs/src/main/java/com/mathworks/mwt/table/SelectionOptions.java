// Stand-in for the host desktop's AWT table (com.mathworks.mwt.table): what can be selected.
package com.mathworks.mwt.table;

public class SelectionOptions {

    public static final int NONE = 0;
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    public static final int CELL = 0;
    public static final int ROW = 1;
    public static final int COLUMN = 2;

    private final int mode;
    private final int selectBy;

    public SelectionOptions(int mode, int selectBy) {
        this.mode = mode;
        this.selectBy = selectBy;
    }

    public int getMode() {
        return mode;
    }

    public int getSelectBy() {
        return selectBy;
    }
}
