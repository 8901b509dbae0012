// Stand-in for the host desktop's figure tables (com.mathworks.hg.peer.ui.table.event): hears one
// cell being edited.
package com.mathworks.hg.peer.ui.table.event;

public interface UITableModelCellEditListener {

    void cellChanged(UITableCellEvent e);
}
