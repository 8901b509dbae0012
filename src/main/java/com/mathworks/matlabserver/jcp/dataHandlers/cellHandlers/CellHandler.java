/*
 * Contract for per-cell adapters that read a table cell's properties and value, write a value back
 * and forward an event, given the table, renderer or editor, and cell.
 */
package com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers;

import java.util.Map;

import javax.swing.JComponent;

public interface CellHandler <R,C> {
    Map<String,Object> getProperties(JComponent table, R renderer,C cell);
    Object getCellValue(JComponent table, R renderer, C cell, Object value);
    boolean setCellValue(JComponent table, R editor, C cell, Object value);
    boolean dispatchCellEvent(JComponent table, R editor, C cell, Map<String,Object> value);
}
