/*
 * Presents a JList to the paged-data layer as a one-dimensional model: the row count comes from
 * the list model, and each value comes from the list's own cell renderer. Writes and
 * two-dimensional access are rejected. Changes reach this class through two listeners. A list data
 * listener on the current model catches changes to the model's contents. A property listener on
 * the list catches a replacement of the model and moves the data listener to the new one. Every
 * change sets a dirty flag and queues a task on the event thread, and that task calls
 * serverPagedData.update() at most once per flag set. update must attach the paged data before any
 * refresh can reach it.
 */
package com.mathworks.matlabserver.jcp.dataHandlers;

import com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers.CellHandler;
import com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers.MasterCellHandler;
import com.mathworks.peermodel.pageddata.DataModelHandler;
import com.mathworks.peermodel.pageddata.ServerPagedData;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Implementation of DataModelHandler responsible for adding StyleData blocks of
 * elements in a javax.swing.JList.
 */
public class ListDataModelHandler implements DataModelHandler, ListDataListener, PropertyChangeListener {
    
	/**
	 * The model that currently has this object as a listener; it is kept so that exactly that
	 * instance can be unhooked on a model swap or in destroy.
	 */
	protected ListModel dataModel;
	
    private ServerPagedData serverPagedData;
    /**
     * True from a change until the next queued refresh claims it; because compareAndSet claims it,
     * several refreshes queued back to back result in one update.
     */
    private AtomicBoolean dirty;
    protected final JList list;
    
    /**
     * Turns the renderer component for a row into the value sent to the client.
     */
    protected CellHandler<Object, Object> handler;
    
    public ListDataModelHandler(JList list) {
    	dirty = new AtomicBoolean(false);
        handler = new MasterCellHandler();
        this.list = list;
        // The current model must be hooked before the property listener is added, since
        // propertyChange unhooks dataModel and would fail on null.
        cacheListDataModel();
        list.addPropertyChangeListener(this);
    }

    @Override
    public void update(ServerPagedData serverPagedData) {
        this.serverPagedData = serverPagedData;
    }

    @Override
    public void destroy() {
        if (dataModel != null) {
            dataModel.removeListDataListener(this);
        }
        list.removePropertyChangeListener(this);
    }

    @Override
    public int getRowCount() {
    	// A one-element array lets the anonymous Runnable hand its result back; if the call fails
    	// or is interrupted, the trace is printed and 0 is returned.
    	final int[] results = new int[1];
        try {
        	// A direct call on the event thread is required because invokeAndWait throws an Error
        	// when called from that thread.
        	if (SwingUtilities.isEventDispatchThread()) {
        		results[0] = dataModel.getSize();
        	} else {
        		SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        results[0] = dataModel.getSize();
                    }
                });
        	}
        } catch (InterruptedException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return results[0];
    }

    @Override
    public int getColumnCount() {
        return -1;
    }

    @Override
    public boolean is2D() {
        return false;
    }

    @Override
    public Object getValueAt(final int row) {
        // Same pattern as getRowCount: the read runs on the event thread, and null is returned if
        // it fails.
        final Object[] results = new Object[1];
    	try {
        	if (SwingUtilities.isEventDispatchThread()) {
        		results[0] = doGetValueAt(row);
        	} else {
        		SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                    	results[0] = doGetValueAt(row);
                    }
                });
        	}
        } catch (InterruptedException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return results[0];
    }

    private Object doGetValueAt(int row) {
        // The value is taken from the list's current model, and the renderer is asked for the
        // component it would paint for this row when the row is unselected and unfocused, so the
        // cell handler sees the value as the list would display it.
        Object value = list.getModel().getElementAt(row);
        ListCellRenderer renderer = list.getCellRenderer();
        Component component = renderer.getListCellRendererComponent(list, value, row, false, false);
        return handler.getCellValue(list, renderer, component, value);
    }

    @Override
    public Object getValueAt(int row, int col) {
        throw new UnsupportedOperationException("Not supported with 1D data models");
    }

    @Override
    public void setValueAt(Object value, int row) {
        throw new UnsupportedOperationException("Not supported with List data models");
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        throw new UnsupportedOperationException("Not supported with 1D data models");
    }
    
    /**
     * Every list event marks the whole model dirty; the interval in the event is not used.
     */
    @Override
    public void intervalAdded(ListDataEvent e) {
        markDirty();
    }

    @Override
    public void intervalRemoved(ListDataEvent e) {
        markDirty();
    }

    @Override
    public void contentsChanged(ListDataEvent e) {
        markDirty();
    }

    @Override
    public void dispatchCellEvent(int row, int column, Map<String, Object> data) {
        // NO OP
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Order matters: the old model's listener must be removed while dataModel still holds the
        // old model, before it is replaced and hooked. The refresh is then forced for the new contents.
        if (evt.getPropertyName().equals("model")) {
            dataModel.removeListDataListener(this);
            cacheListDataModel();
            markDirty();
        }
    }

    /**
     * Client rows equal list rows here; a subclass that filters rows overrides this to map them.
     */
    public int convertClientRowToListRow(int row) {
        return row;
    }
    
    /**
     * Repeated calls before the queued task runs each post a task, but only the first to run finds
     * dirty true and updates.
     */
    protected void markDirty() {
        dirty.set(true);
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // the paged data may not be attached yet
                if (serverPagedData != null && dirty.compareAndSet(true, false)) {
                    serverPagedData.update();
                }
            }
        });
    }
    
    /**
     * Replaces the cached model with the list's current one and registers this as its data
     * listener.
     */
    private void cacheListDataModel(){
        this.dataModel = list.getModel();
    	dataModel.addListDataListener(this);
    }
    
}
