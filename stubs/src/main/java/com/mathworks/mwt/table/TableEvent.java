// Stand-in for the host desktop's AWT table (com.mathworks.mwt.table): an edit of a cell, committed or cancelled.
package com.mathworks.mwt.table;

import java.util.EventObject;

public class TableEvent extends EventObject {

    public TableEvent(Object source) {
        super(source);
    }
}
