// Stand-in for the host desktop's AWT table (com.mathworks.mwt.table): a change of the table's data.
package com.mathworks.mwt.table;

import java.util.EventObject;

public class TableDataEvent extends EventObject {

    public TableDataEvent(Object source) {
        super(source);
    }
}
