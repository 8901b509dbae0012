// Stand-in for the host desktop's figure tables (com.mathworks.hg.peer.ui.table.event): a table's data was replaced.
package com.mathworks.hg.peer.ui.table.event;

import java.util.EventObject;

public class UITableDataUpdateEvent extends EventObject {

    public UITableDataUpdateEvent(Object source) {
        super(source);
    }
}
