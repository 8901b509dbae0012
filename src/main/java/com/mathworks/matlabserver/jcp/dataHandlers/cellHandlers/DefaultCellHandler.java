/*
 * Base handler that the type-specific handlers extend or that is used directly: it reports the
 * configured type plus enabled and visible flags, renders any value as its string, and refuses
 * writes and events by returning false.
 */
package com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers;

import com.mathworks.matlabserver.jcp.ComponentConstants;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

/*
default cell handler
 */
public class DefaultCellHandler<R,C> implements CellHandler<R,C>, ComponentConstants {
    /**
     * Copied into the "type" entry of every properties map this class builds.
     */
    protected String type;

    public DefaultCellHandler(String type) {
        this.type = type;
    }

    @Override
    public Map<String, Object> getProperties(JComponent table, R renderer, C cell) {
        // A null cell yields null rather than an empty map, and subclasses check for it to return
        // null themselves.
        if (cell == null) return null;
        Map<String, Object> props = new HashMap<>();

        props.put("type", type);

        if (cell instanceof Component) {
            props.put("enabled", ((Component) cell).isEnabled());
            props.put("visible", ((Component) cell).isVisible());
        }

        return props;
    }

    @Override
    public Object getCellValue(JComponent table, R renderer, C cell, Object value) {
        // Null becomes the empty string, so the result is never null.
        return (value != null)?value.toString():"";
    }

    @Override
    public boolean setCellValue(JComponent table, R editor, C cell, Object value) {
        return false;
    }

    @Override
    public boolean dispatchCellEvent(JComponent table, R editor, C cell, Map<String,Object> value) {
        return false;
    }
}
