/*
 * Serves a Swing JTable's cell contents to a server-side paged data consumer and tells that
 * consumer to refresh when the table changes. Reads and writes from any thread run on the event
 * dispatch thread, using invokeAndWait when called from another thread. Values pass through the
 * table's cell renderer or editor and a cell handler that converts them. Model, column-model and
 * property listeners all feed markDirty, which merges bursts of changes into one
 * serverPagedData.update call 200 ms after the last change. A ServerPagedData must be given
 * through update before any refresh is sent, and destroy detaches the listeners.
 */
package com.mathworks.matlabserver.jcp.dataHandlers;

import com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers.CellHandler;
import com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers.MasterCellHandler;
import com.mathworks.peermodel.pageddata.DataModelHandler2;
import com.mathworks.peermodel.pageddata.ServerPagedData;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * The default data handler for JTables
 */
public class TableDataModelHandler implements DataModelHandler2, 
    TableModelListener, TableColumnModelListener, PropertyChangeListener {
    /**
     * One scheduler is shared by every instance and has a single daemon thread, so it never keeps
     * the JVM alive. It only supplies the delay; the refresh itself is handed on to the event
     * dispatch thread.
     */
    private static ScheduledExecutorService threadPool = Executors.newScheduledThreadPool(1, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "table data handler");
            thread.setDaemon(true);
            return thread;
        }
    });
    protected final JTable table;
    protected TableModel dataModel;
    protected ServerPagedData serverPagedData;
    
    // Handle the dirty state
    private AtomicBoolean dirty = new AtomicBoolean(false);
    /**
     * Converts between the renderer or editor components and the values exchanged with the server,
     * both when reading and when writing cells.
     */
    private CellHandler<Object, Object> handler = new MasterCellHandler();
    /**
     * The pending delayed refresh. It is replaced on each markDirty call and only touched under
     * that method's lock.
     */
    private ScheduledFuture<?> future;
    
    public TableDataModelHandler(JTable table) {
        this.table = table;
        // Cached so listeners can later be removed from the same model they were added to.
        // propertyChange keeps it in step when the table's model is swapped.
        dataModel = table.getModel();
        
        // Runs inside the constructor, so a subclass override executes before the subclass
        // constructor body. It may rely on table and dataModel, which are already set by this
        // point.
        addListeners();
    }
    
    /**
     * Adds swing listeners to the table. UI table handler will override this.
     */
    protected void addListeners() {
        // Register listeners for when the column model or the table model changes
        table.getColumnModel().addColumnModelListener(this);

        // These property listeners let the handler move its model and column-model listeners
        // whenever the table replaces either one.
        table.addPropertyChangeListener("model", this);
        table.addPropertyChangeListener("columnModel", this);

        addTableModelListeners(dataModel);
    }
    
    /**
     * Removes swing listeners from the table. UI table handler will override this.
     */
    protected void destroyListeners() {
        table.getColumnModel().removeColumnModelListener(this);

        table.removePropertyChangeListener("model", this);
        table.removePropertyChangeListener("columnModel", this);
        
        // Uses the cached model rather than table.getModel(), because the cached model is the one
        // that received the listener.
        removeTableModelListeners(dataModel);
    }

    protected void addTableModelListeners(TableModel dataModel) {
        if (dataModel != null) {
            dataModel.addTableModelListener(this);
        }
    }
    
    protected void removeTableModelListeners(TableModel dataModel) {
        if (dataModel != null) {
            dataModel.removeTableModelListener(this);
        }
    }

    @Override
    public void update(ServerPagedData serverPagedData) {
        // Until this is set, markDirty's refresh finds null and sends nothing.
        this.serverPagedData = serverPagedData;
    }

    @Override
    public void destroy() {
        destroyListeners();

        // Once this is cleared, getRowCount reports 0.
        dataModel = null;
    }

    @Override
    public PartialData getPartialData(final int startRow, final int startCol, final int endRow, final int endCol) {
        final PartialData data = new PartialData();

        try {
            // Swing state must be read on the event dispatch thread. Calling invokeAndWait from
            // that thread would throw, so the work is run directly there.
            if (SwingUtilities.isEventDispatchThread()) {
                doGetPartialData(startRow, startCol, endRow, endCol, data);
            } else {
                SwingUtilities.invokeAndWait(new Runnable() {
                    @Override
                    public void run() {
                        doGetPartialData(startRow, startCol, endRow, endCol, data);
                    }
                });
            }
        } catch (InterruptedException | InvocationTargetException e) {
            // On interruption or a failure inside the task, the PartialData is returned with
            // whatever was filled so far, possibly nothing.
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Main implementation of the partial data fetching.
     * @param startRow The first row (inclusive)
     * @param startCol The first column (inclusive)
     * @param endRow The last row (exclusive)
     * @param endCol The last column (exclusive)
     * @param data The partial data to set
     */
    private void doGetPartialData(int startRow, int startCol, int endRow, int endCol, PartialData data) {
        // The row count comes from the model (0 when it is null), while the column count comes
        // from the table view, which can hide or reorder model columns.
        data.rowCount = getRowCount();
        data.columnCount = getColumnCount();
        int newEndRow = endRow;
        int newEndCol = endCol;
        // A negative or too-large end means "through the last item". For example, with rowCount
        // 50, an endRow of -1 or 80 both become 50.
        if (newEndRow < 0 || newEndRow > data.rowCount) {
            newEndRow = data.rowCount;
        }
        if (newEndCol < 0 || newEndCol > data.columnCount) {
            newEndCol = data.columnCount;
        }

        data.startRow = startRow;
        data.startCol = startCol;
        data.endRow = newEndRow;
        data.endCol = newEndCol;

        // A negative start still reports the counts and bounds but sends no cell values.
        if (startRow >= 0 && startCol >= 0) {
            // Math.max handles a start past the end. For example, startRow 60 with newEndRow 50
            // gives zero rows, and the loops below never run.
            data.partialData = new Object[Math.max(0, newEndRow-startRow)][Math.max(0, newEndCol-startCol)];
            int row = 0;
            // i and j are table view indices, while row and col are offsets into the result.
            // doGetValueAt is called directly because this code already runs on the event dispatch
            // thread.
            for (int i = startRow; i < newEndRow; i++, row++) {
                int col = 0;
                for (int j = startCol; j < newEndCol; j++, col++) {
                    ((Object[]) data.partialData[row])[col] = doGetValueAt(i, j);
                }
            }
        } else {
            data.partialData = null;
        }
    }

    @Override
    public int getRowCount() {
        // Stays 0 when the model is null or the wait fails.
        final int[] results = new int[]{0};
        try {
            if (SwingUtilities.isEventDispatchThread()) {
                if (dataModel != null) {
                    results[0] = dataModel.getRowCount();
                }
            } else {
                SwingUtilities.invokeAndWait(new Runnable() {
                    @Override
                    public void run() {
                        if (dataModel != null) {
                            results[0] = dataModel.getRowCount();
                        }
                    }
                });
            }
        } catch(InterruptedException | InvocationTargetException e) {
            e.printStackTrace();
        }

        return results[0];
    }

    @Override
    public int getColumnCount() {
        final int[] results = new int[1];
        try {
            if (SwingUtilities.isEventDispatchThread()) {
                // Counts view columns, in contrast to getRowCount, which asks the model.
                results[0] = table.getColumnCount();
            } else {
                SwingUtilities.invokeAndWait(new Runnable() {
                    @Override
                    public void run() {
                        results[0] = table.getColumnCount();
                    }
                });
            }
        } catch(InterruptedException | InvocationTargetException e) {
            e.printStackTrace();
        }

        return results[0];
    }

    @Override
    public boolean is2D() {
        // Reports a 2D model, which is why the single-index accessors below throw.
        return true;
    }

    @Override
    public Object getValueAt(final int row, final int col) {
        final Object[] results = new Object[1];
        try {
            if (SwingUtilities.isEventDispatchThread()) {
                results[0] = doGetValueAt(row, col);
            } else {
                SwingUtilities.invokeAndWait(new Runnable() {
                    @Override
                    public void run() {
                        results[0] = doGetValueAt(row, col);
                    }
                });
            }
        } catch(InterruptedException | InvocationTargetException e) {
            e.printStackTrace();
        }

        return results[0];
    }
    
    private Object doGetValueAt(int row, int col) {
        // Any out-of-range cell yields null. The row index is used unchanged for both the model
        // lookup and the renderer, while col is a view column that is mapped to its model index.
        if (row >= 0 && row < table.getModel().getRowCount() &&
            col >= 0 && col < table.getColumnModel().getColumnCount()) {
        
            TableColumn column = table.getColumnModel().getColumn(col);
            // A view column whose model index lies beyond the model's columns yields null instead
            // of throwing.
            if (column.getModelIndex() < table.getModel().getColumnCount()) {
                Object value = table.getModel().getValueAt(row, column.getModelIndex());
                TableCellRenderer cellRenderer = table.getCellRenderer(row, col);
                // The renderer is configured as unselected and unfocused, so the handler reads the
                // cell's plain displayed form.
                Component component = cellRenderer.getTableCellRendererComponent(table, value, false, false, row, col);
                return handler.getCellValue(table, cellRenderer, component, value);
            }
        }
        
        return null;
    }

    @Override
    public void setValueAt(final Object value, final int row, final int col) {
        try { 
            // Runs on the event dispatch thread for the same reason as the readers above. Any
            // exception is printed and the write is dropped.
            if (SwingUtilities.isEventDispatchThread()) {
                doSetValueAt(value, row, col);
            } else {
                SwingUtilities.invokeAndWait(new Runnable() {
                    @Override
                    public void run() {
                        doSetValueAt(value, row, col);
                    }
                });
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    private void doSetValueAt(Object value, int row, int col) {
        // The editor is captured before editCellAt. editCellAt returns false for a cell that
        // cannot be edited, and in that case nothing is written. Otherwise the editor and editing
        // cell are set and the handler pushes the value into the editor component.
        TableCellEditor editor = table.getCellEditor(row, col);
        if (table.editCellAt(row, col)) {
            table.setCellEditor(editor);
            table.setEditingRow(row);
            table.setEditingColumn(col);
            Component component = table.getEditorComponent();
            handler.setCellValue(table, editor, component, value);
        }
    }

    @Override
    public Object getValueAt(int row) {
        // Single-index access has no meaning for this row-and-column model.
        throw new UnsupportedOperationException("Not supported with 2D data models");
    }

    @Override
    public void setValueAt(Object value, int row) {
        throw new UnsupportedOperationException("Not supported with 2D data models");
    }

    /**
     * Marks the data as dirty and schedules a delayed update of the server paged data
     */
    protected synchronized void markDirty() {
        // The flag is set before scheduling, so the delayed task always sees the new change.
        dirty.set(true);

        // cancel(false) drops a refresh that has not started yet, without interrupting one that is
        // running. For example, changes at 0, 150 and 300 ms produce a single refresh at about 500
        // ms.
        if (future != null) {
            future.cancel(false);
        }

        future = threadPool.schedule(new Runnable() {
            @Override
            public void run() {
                // Must run on the EDT
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // compareAndSet clears the flag, so two queued tasks cannot both send an
                        // update for the same change. If serverPagedData is null the flag stays
                        // set, and a later run still sends the update.
                        if (serverPagedData != null && dirty.compareAndSet(true, false)) {
                            serverPagedData.update();
                        }
                    }
                });

            }
        }, 200, TimeUnit.MILLISECONDS);
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        markDirty();
    }

    @Override
    public void columnAdded(TableColumnModelEvent e) {
        markDirty();
    }

    @Override
    public void columnRemoved(TableColumnModelEvent e) {
        markDirty();
    }

    @Override
    public void columnMoved(TableColumnModelEvent e) {
        markDirty();
    }

    /**
     * Column width and selection changes do not affect the data, so they do not trigger a refresh.
     */
    @Override
    public void columnMarginChanged(ChangeEvent e) {
    }

    @Override
    public void columnSelectionChanged(ListSelectionEvent e) {

    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only the two registered property names reach this method. The old model loses this
        // listener so a detached model cannot trigger refreshes.
        if (evt.getPropertyName().equals("model")) {
            removeTableModelListeners(dataModel);
            dataModel = (TableModel)evt.getNewValue();
            addTableModelListeners(dataModel);
        } else if (evt.getPropertyName().equals("columnModel")) {
            ((TableColumnModel)evt.getOldValue()).removeColumnModelListener(this);
            ((TableColumnModel)evt.getNewValue()).addColumnModelListener(this);
        }

        // Every model or column-model swap changes what the table shows, so a refresh is
        // scheduled.
        markDirty();
    }

    @Override
    public void dispatchCellEvent(final int row, final int col, final Map<String, Object> data) {
        // Runs later on the event dispatch thread and returns without waiting. Unlike
        // doGetValueAt, it does no range checks, and it passes the configured renderer component
        // so the handler can forward the event data.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                TableColumn column = table.getColumnModel().getColumn(col);
                Object value = table.getModel().getValueAt(row, column.getModelIndex());
                TableCellRenderer cellRenderer = table.getCellRenderer(row, col);
                Component component = cellRenderer.getTableCellRendererComponent(table, value, false, false, row, col);
                handler.dispatchCellEvent(table, cellRenderer, component, data);
            }
        });
    }
}
