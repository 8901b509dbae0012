/*
 * Wraps another level of cell handling: getCellValue delegates to a MasterCellHandler and packs
 * its value and renderer properties into one map, and setCellValue later unpacks that map. A
 * per-thread flag is set while the delegation runs, so a nested call on the same thread through
 * this class returns null or false instead of recursing.
 */
package com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

public class CellTypeHandler<R,C> extends DefaultCellHandler<R,C> {
    private MasterCellHandler masterCellHandler;
    /**
     * Shared by all instances on a thread; null means unset and is treated like false.
     */
    private static ThreadLocal<Boolean> reentranceCheck = new ThreadLocal<>();

    public CellTypeHandler(String type) {
        super(type);
        masterCellHandler = new MasterCellHandler();
    }
    public CellTypeHandler(String type, List<CellHandler> cellHandlers) {
        super(type);
        masterCellHandler = new MasterCellHandler(cellHandlers);
    }

    @Override
    public Map<String, Object> getProperties(JComponent table, R renderer, C cell) {
        if (reentranceCheck.get()!=null && reentranceCheck.get()) return null;
        return super.getProperties(table, renderer, cell);
    }

    @Override
    public Object getCellValue(JComponent table, R renderer, C cell, Object value) {
        if (reentranceCheck.get()!=null && reentranceCheck.get()) return null;
        Map<String,Object> cellValue = new HashMap<>();
        try {
            reentranceCheck.set(Boolean.TRUE);
            // The cell is passed as both renderer and cell; a null result from the delegate aborts
            // with null.
            value = masterCellHandler.getCellValue(table, cell, cell, value);
            if (value == null) return null;
            cellValue.put("value",value);
            Object props = masterCellHandler.getProperties(table, cell, null);
            if (props == null) return null;
            cellValue.put("renderer", props);
        } finally {
           // Clearing in finally resets the flag even when the delegate throws; without it every
           // later call on this thread would return null.
           reentranceCheck.set(false);
        }
        return cellValue;
    }

    @Override
    public boolean setCellValue(JComponent table, R editor, C cell, Object value) {
        if (reentranceCheck.get()!=null && reentranceCheck.get()) return false;
        // Accepts only the shape getCellValue produces, e.g. {value: ..., renderer: ...}; the
        // renderer entry must be present but is not forwarded.
        if (!(value instanceof Map) || !((Map)value).containsKey("value") || !((Map)value).containsKey("renderer")) return false;
        return masterCellHandler.setCellValue(table, cell, null, ((Map)value).get("value"));
    }
}
