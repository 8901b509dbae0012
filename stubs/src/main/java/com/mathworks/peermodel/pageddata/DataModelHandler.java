// Stand-in for the host desktop's peer model library: the server side's source of paged data.
package com.mathworks.peermodel.pageddata;

import java.util.Map;

public interface DataModelHandler {

    /** Hands the handler the paged data to tell (through update()) when its data changes. */
    void update(ServerPagedData serverPagedData);

    void destroy();

    int getRowCount();

    int getColumnCount();

    /** False for a list, read with the one-index accessors. */
    boolean is2D();

    Object getValueAt(int row);

    Object getValueAt(int row, int column);

    void setValueAt(Object value, int row);

    void setValueAt(Object value, int row, int column);

    void dispatchCellEvent(int row, int column, Map<String, Object> data);
}
