/*
 * Extends the JTable handler so that every repaint of the table reported by
 * ObservableRepaintManager also marks the data dirty. The repaint listener is added after the
 * parent's listeners and removed after them.
 */
package com.mathworks.matlabserver.jcp.dataHandlers;

import com.mathworks.matlabserver.jcp.utils.ObservableRepaintManager;
import com.mathworks.matlabserver.jcp.utils.RepaintListener;

import javax.swing.JComponent;
import javax.swing.JTable;

/**
 * Implementation of DataModelHandler responsible for adding StyleData blocks of
 * elements in a javax.swing.JTable.
 */
public class RepaintTableDataModelHandler extends TableDataModelHandler implements RepaintListener {

    public RepaintTableDataModelHandler(JTable table) {
        super(table);
    }


    @Override
    protected void addListeners() {
        super.addListeners();
        ObservableRepaintManager.getInstance().addRepaintListener(table, this);
    }

    @Override
    protected void destroyListeners() {
        super.destroyListeners();
        ObservableRepaintManager.getInstance().removeRepaintListener(table, this);
    }

    /**
     * Any repaint marks the data dirty, whether or not the cell data changed.
     */
    @Override
    public void componentRepainted(JComponent component) {
        markDirty();
    }
}
