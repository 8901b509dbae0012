/*
 * When the model's class itself declares addUITableDataUpdateListener, it subscribes to that
 * model's data-update events through reflection in place of the Swing listeners. Each data update
 * or cell change then refreshes the server data at once, rather than through the delayed dirty
 * mechanism.
 */
package com.mathworks.matlabserver.jcp.dataHandlers;

import com.mathworks.hg.peer.ui.table.event.UITableCellEvent;
import com.mathworks.hg.peer.ui.table.event.UITableDataUpdateEvent;
import com.mathworks.hg.peer.ui.table.event.UITableDataUpdateListener;
import com.mathworks.hg.peer.ui.table.event.UITableModelCellEditListener;

import java.lang.reflect.Method;

import javax.swing.JTable;

public class UITableDataModelHandler extends TableDataModelHandler implements UITableDataUpdateListener,
    UITableModelCellEditListener {

    public UITableDataModelHandler(JTable table) {
        super(table);
    }

    protected void addListeners() {
        try {
            // getDeclaredMethod only finds methods declared on the model's own class, not
            // inherited ones. Any lookup or invocation failure falls back to the standard
            // listeners.
            Method addEvent = dataModel.getClass().getDeclaredMethod("addUITableDataUpdateListener", 
                    new Class<?>[]{UITableDataUpdateListener.class});
            addEvent.setAccessible(true);
            addEvent.invoke(dataModel, this);
        } catch (Exception e) {
            super.addListeners();
        }
    }

    protected void destroyListeners() {
        try {
            Method addEvent = dataModel.getClass().getDeclaredMethod("removeUITableDataUpdateListener", 
                    new Class<?>[]{UITableDataUpdateListener.class});
            addEvent.setAccessible(true);
            addEvent.invoke(dataModel, this);
        } catch (Exception e) {
            super.destroyListeners();
        }
    }

    @Override
    public void dataUpdated(UITableDataUpdateEvent event) {
        // Refreshes immediately, without the base class's 200 ms merging of changes. This requires
        // serverPagedData to have been set through update before events arrive.
        serverPagedData.update();
    }

    @Override
    public void cellChanged(UITableCellEvent event) {
        serverPagedData.update();
    }
}
