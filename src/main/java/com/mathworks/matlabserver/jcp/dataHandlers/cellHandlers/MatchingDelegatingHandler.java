/*
 * Pairs a matcher, an extractor and a handler into one entry of MasterCellHandler's ordered list.
 * An entry applies only when the matcher accepts the renderer or editor and that object is an
 * instance of the extractor's input class. The inner component must then be of the extractor's
 * output class before the wrapped handler sees it. A null or false result means the entry does not
 * apply, so the master tries the next entry.
 */
package com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers;

import com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers.extractor.CellExtractor;
import com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers.matchers.CellMatcher;

import java.util.Map;

import javax.swing.JComponent;

/**
 * This class just delegates the work to a cell handler when a given matcher returns true
 * 
 */
public class MatchingDelegatingHandler implements CellHandler<Object, Object> {
    private CellMatcher matcher;
    private CellExtractor extractor;
    private CellHandler handler;

    public MatchingDelegatingHandler(CellMatcher matcher, CellExtractor extractor,
            CellHandler handler) {
        this.matcher = matcher;
        this.extractor = extractor;
        this.handler = handler;
    }

    @Override
    public Map<String, Object> getProperties(JComponent component, Object renderer, Object cell) {
        // The renderer must be non-null, since its class is read once the matcher accepts it.
        if (matcher.matches(component, renderer)
                && extractor.getInClass().isAssignableFrom(renderer.getClass())) {
            if (cell == null) {
                cell = extractor.getComponent(renderer);
            }
            // Unlike getCellValue, this method still passes a null cell to the handler when
            // extraction finds nothing.
            if (cell == null || extractor.getOutClass().isAssignableFrom(cell.getClass())) {
                return handler.getProperties(component, renderer, cell);
            }
        }
        return null;
    }

    @Override
    public Object getCellValue(JComponent component, Object renderer, Object cell, Object value) {
        if (matcher.matches(component, renderer)
                && extractor.getInClass().isAssignableFrom(renderer.getClass())) {
            if (cell == null) {
                cell = extractor.getComponent(renderer);
            }
            // Reads extract only when no cell was passed in, and they require a non-null cell of
            // the output class.
            if (cell != null && extractor.getOutClass().isAssignableFrom(cell.getClass())) {
                return handler.getCellValue(component, renderer, cell, value);
            }
        }
        return null;
    }

    @Override
    public boolean setCellValue(JComponent component, Object editor, Object cell, Object value) {
        if (matcher.matches(component, editor)
                && extractor.getInClass().isAssignableFrom(editor.getClass())) {
            // Writes and events always extract and prefer the extracted component, keeping the
            // passed cell only when extraction yields null.
            Object newCell = extractor.getComponent(editor);
            if (newCell != null) {
                cell = newCell;
            }
            if (cell != null && extractor.getOutClass().isAssignableFrom(cell.getClass())) {
                return handler.setCellValue(component, editor, cell, value);
            }
        }
        // Returning false lets MasterCellHandler try the next entry; the same holds when the
        // wrapped handler rejects the value.
        return false;
    }

    @Override
    public boolean dispatchCellEvent(JComponent component, Object renderer, Object cell,
            Map<String, Object> data) {
        if (matcher.matches(component, renderer)
                && extractor.getInClass().isAssignableFrom(renderer.getClass())) {
            Object newCell = extractor.getComponent(renderer);
            if (newCell != null) {
                cell = newCell;
            }
            if (cell != null && extractor.getOutClass().isAssignableFrom(cell.getClass())) {
                return handler.dispatchCellEvent(component, renderer, cell, data);
            }
        }
        return false;
    }
}
