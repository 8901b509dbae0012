/*
 * Presents an mwt Table to the paged-data layer as a two-dimensional model. Its size comes from
 * the table data's height and width, cells are read from the data, and writes are sent back to the
 * data. Image-with-label cells are turned into a map holding an icon and a label. Edit, value and
 * data events all go to markDirty. markDirty waits 50 ms on a shared scheduler thread and then
 * posts a refresh to the event thread, and a dirty flag lets only one refresh per burst call
 * serverPagedData.update(). A value written through setValueAt is returned for that same cell
 * until the next change is marked, so a read straight after a write shows the written value.
 */
package com.mathworks.matlabserver.jcp.dataHandlers;

import com.mathworks.ide.arrayeditor.ArrayView;
import com.mathworks.ide.arrayeditor.MatlabVariableData;
import com.mathworks.mwt.table.LabeledImageResource;
import com.mathworks.mwt.table.Table;
import com.mathworks.mwt.table.TableDataEvent;
import com.mathworks.mwt.table.TableDataListener;
import com.mathworks.mwt.table.TableEvent;
import com.mathworks.mwt.table.TableListener;
import com.mathworks.mwt.table.ValueEvent;
import com.mathworks.mwt.table.ValueListener;
import com.mathworks.peermodel.pageddata.DataModelHandler;
import com.mathworks.peermodel.pageddata.ServerPagedData;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

import sun.awt.image.ToolkitImage;

/**
 * Implementation of DataModelHandler responsible for adding StyleData blocks of
 * elements in a com.mathworks.mwt.table.Table.
 */
public class MwtTableDataHandler implements DataModelHandler, TableListener, ValueListener, TableDataListener {

    /**
     * The table whose listeners are registered in the constructor and removed in destroy.
     */
    private final Table table;

    private ServerPagedData serverPagedData;
    /**
     * True from a marked change until one delayed refresh claims it with compareAndSet.
     */
    private AtomicBoolean dirty;

    /**
     * One static scheduler serves every instance. It has a single daemon thread that only delays
     * refreshes, so it does not keep the JVM running.
     */
    private static ScheduledExecutorService threadPool = Executors.newScheduledThreadPool(1, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setName("mwt table handler");
            thread.setDaemon(true);

            return thread;
        }
    });


    /**
     * Holds the last value written through setValueAt until the next change is marked. It is
     * returned only while no change is pending (dirty is false), and only for that same row and
     * column.
     */
    private class CachedValue {
        final Object value;
        final int row, col;

        public CachedValue(Object value, int row, int col) {
            this.value = value;
            this.row = row;
            this.col = col;
        }
    }

    /**
     * Set by setValueAt and cleared by markDirty; null means reads go to the table data.
     */
    private CachedValue cachedValue;

    /**
     * Registers three listeners; destroy removes the same three, and until then every table event
     * keeps scheduling refreshes.
     */
    public MwtTableDataHandler(Table table) {
        dirty = new AtomicBoolean(false);
        this.table = table;
        table.addTableListener(this);
        table.addValueListener(this);
        table.getData().addDataListener(this);
    }

    public void update(ServerPagedData serverPagedData) {
        this.serverPagedData = serverPagedData;
    }

    public void destroy() {
        table.removeTableListener(this);
        table.removeValueListener(this);
        table.getData().removeDataListener(this);
    }

    /**
     * Rows come from the data's height and columns from its width, for example 10 by 3 for a
     * 10-row, 3-column variable.
     */
    public int getRowCount() {
        return table.getData().getHeight();
    }

    public int getColumnCount() {
        return table.getData().getWidth();
    }

    public boolean is2D() {
        return true;
    }

    public Object getValueAt(int row) {
        throw new UnsupportedOperationException("Not supported with 2D data models");
    }

    public void setValueAt(Object value, int row) {
        throw new UnsupportedOperationException("Not supported with 2D data models");
    }

    public Object getValueAt(int row, int col) {
        // cachedValue is used to make sure we return an up to date value instead of a stale value.
        // When a cachedValue is set, it is only valid for it's row/col
        if (!dirty.get() && cachedValue != null && row == cachedValue.row && col == cachedValue.col) {
            return cachedValue.value;
        }

        // A plain cell is returned unchanged; only LabeledImageResource cells are converted.
        Object cell = table.getData().getData(row, col);
        if (cell instanceof LabeledImageResource) {
            LabeledImageResource imageResource = (LabeledImageResource) cell;
            Map<String, Object> data = new HashMap<>();

            Image rawImage = imageResource.getImage();
            // Only a ToolkitImage is copied into an icon; for any other image, the map holds just
            // the "value" label.
            if (rawImage instanceof ToolkitImage) {
                ToolkitImage toolkitImage = (ToolkitImage) rawImage;
                // The copy uses the toolkit image's own width and height; TYPE_INT_RGB has no
                // alpha and starts all zero, so any transparent pixels come out black.
                BufferedImage icon = new BufferedImage(toolkitImage.getWidth(), toolkitImage.getHeight(), BufferedImage.TYPE_INT_RGB);
                icon.getGraphics().drawImage(toolkitImage, 0, 0, null);
                data.put("icon", icon);
            }
            data.put("value", imageResource.getLabel());

            return data;
        }

        return cell;
    }

    public void setValueAt(Object value, int row, int col) {
        // The written value is cached before the data is changed, so reads of this cell return it
        // until markDirty clears the cache.
        cachedValue = new CachedValue(value, row, col);
        // When the data is MatlabVariableData and the table is an ArrayView, the write goes
        // through the overload that also takes the view; otherwise the plain setData is used.
        if ((Object) table.getData() instanceof MatlabVariableData && (Object) table instanceof ArrayView) {
            ((MatlabVariableData) (Object) table.getData()).setData(row, col, value, (ArrayView) (Object) table);
        } else {
            table.getData().setData(row, col, value);
        }
    }

    public void dispatchCellEvent(int row, int column, Map<String, Object> data) {
        throw new UnsupportedOperationException("Not supported with mwt Tables");
    }

    /**
     * Committing or cancelling an edit, changing a value, and every data and bounds event all mark
     * dirty in the same way, without looking at the event.
     */
    @Override
    public void editCommitted(TableEvent tableEvent) {
        markDirty();
    }

    @Override
    public void editCancelled(TableEvent tableEvent) {
        markDirty();
    }

    @Override
    public void valueChanged(ValueEvent valueEvent) {
        markDirty();
    }

    @Override
    public void dataChanged(TableDataEvent tableDataEvent) {
        markDirty();
    }

    @Override
    public void dataBoundsChanging(TableDataEvent tableDataEvent) {
        markDirty();
    }

    @Override
    public void dataBoundsChanged(TableDataEvent tableDataEvent) {
        markDirty();
    }

    @Override
    public void rowsAdded(TableDataEvent tableDataEvent) {
        markDirty();
    }

    @Override
    public void rowsRemoved(TableDataEvent tableDataEvent) {
        markDirty();
    }

    protected void markDirty() {
        // Any change makes the table data the source again, so a later read no longer returns
        // the value written before it.
        cachedValue = null;
        dirty.set(true);
        // The 50 ms delay groups events fired close together: for example, three events 10 ms
        // apart schedule three tasks, and only the first to run finds dirty true and calls update.
        threadPool.schedule(new Runnable() {
            @Override
            public void run() {
                // The scheduler thread only waits; the check and the update run on the event
                // thread.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // ensure the PageData has been created before inquiring about values
                        if (serverPagedData != null && dirty.compareAndSet(true, false)) {
                            serverPagedData.update();
                        }
                    }
                });
            }
        }, 50, TimeUnit.MILLISECONDS);
    }

}
