// Stand-in for the host desktop's AWT table (com.mathworks.mwt.table): hears data changes.
package com.mathworks.mwt.table;

import java.util.EventListener;

public interface TableDataListener extends EventListener {

    void dataChanged(TableDataEvent e);

    void dataBoundsChanging(TableDataEvent e);

    void dataBoundsChanged(TableDataEvent e);

    void rowsAdded(TableDataEvent e);

    void rowsRemoved(TableDataEvent e);
}
