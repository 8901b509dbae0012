// Stand-in for the host desktop's figure tables (com.mathworks.hg.peer.ui.table.event): hears a
// table's data being replaced.
package com.mathworks.hg.peer.ui.table.event;

public interface UITableDataUpdateListener {

    void dataUpdated(UITableDataUpdateEvent e);
}
