// Stand-in for the host desktop's AWT table (com.mathworks.mwt.table): hears the end of cell edits.
package com.mathworks.mwt.table;

import java.util.EventListener;

public interface TableListener extends EventListener {

    void editCommitted(TableEvent e);

    void editCancelled(TableEvent e);
}
