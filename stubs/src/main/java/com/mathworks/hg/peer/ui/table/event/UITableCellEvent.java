// Stand-in for the host desktop's figure tables (com.mathworks.hg.peer.ui.table.event): a cell of a table was edited.
package com.mathworks.hg.peer.ui.table.event;

import java.util.EventObject;

public class UITableCellEvent extends EventObject {

    public UITableCellEvent(Object source) {
        super(source);
    }
}
