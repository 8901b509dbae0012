// Stand-in for the host desktop's AWT table (com.mathworks.mwt.table): the cells a table shows.
package com.mathworks.mwt.table;

public interface TableData {

    int getWidth();

    int getHeight();

    Object getData(int row, int column);

    void setData(int row, int column, Object value);

    void addDataListener(TableDataListener l);

    void removeDataListener(TableDataListener l);
}
