/*
 * Describes property-table rows that can expand. Properties only mark the row as a cell, while the
 * value is a nested map holding the renderer type and the node's expandable flag, expanded flag,
 * depth and text. The node is taken from the panel's _node field by reflection. Its state comes
 * from JidePropertyItem methods when the node is one, and from named fields otherwise. Events
 * toggle the row through the PropertyTable, and edits are accepted without changing anything.
 */
package com.mathworks.matlabserver.jcp.dataHandlers.cellHandlers;

import com.jidesoft.grid.MarginExpandablePanel;
import com.jidesoft.grid.PropertyTable;
import com.jidesoft.grid.PropertyTableCellRenderer;
import com.mathworks.matlabserver.jcp.utils.ReflectionUtils;
import com.mathworks.mlwidgets.inspector.JidePropertyItem;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Service cells that have expandable nodes
 */
public class MarginExpandablePanelHandler extends
        DefaultCellHandler<PropertyTableCellRenderer, MarginExpandablePanel> {
    public MarginExpandablePanelHandler(String type) {
        super(type);
    }

    @Override
    public Map<String, Object> getProperties(JComponent component,
            PropertyTableCellRenderer renderer, MarginExpandablePanel cell) {
        // The component and renderer are ignored, so every panel gets the same single-entry map.
        Map<String, Object> props = new HashMap<String, Object>();
        props.put("type", "cell");
        return props;
    }

    /**
     * Returns the cell value together with the expansion state of its node
     * 
     * @param value
     *            the value of the cell, reported as text
     */
    @Override
    public Object getCellValue(JComponent component, PropertyTableCellRenderer renderer,
            MarginExpandablePanel cell, Object value) {
        Map<String, Object> props = new HashMap<String, Object>();
        Map<String, Object> valueProps = new HashMap<String, Object>();
        Map<String, Object> renderProps = new HashMap<String, Object>();
        renderProps.put("type", type);
        props.put("renderer", renderProps);
        // The inner maps are attached before they are filled; this works because the outer map
        // holds references to them.
        props.put("value", valueProps);

        Object item = getJidePropertyItem(cell);
        valueProps.put("expandable", hasChildren(item));
        valueProps.put("expanded", isExpanded(item));
        valueProps.put("depth", getLevel(item));
        // value must be non-null here. A result looks like renderer {type}, value {expandable
        // true, expanded false, depth 1, text Font}.
        valueProps.put("text", value.toString());
        return props;
    }

    private Object getJidePropertyItem(MarginExpandablePanel cell) {
        return ReflectionUtils.getFieldValue(cell, "_node");
    }

    // A JidePropertyItem is asked directly; for other node types the state is read
    // from their fields by reflection
    private boolean hasChildren(Object item) {
        if (item instanceof JidePropertyItem) {
            return ((JidePropertyItem) item).hasChildren();
        }
        return ((Boolean) ReflectionUtils.getFieldValue(item, "_expandable")).booleanValue();
    }

    private boolean isExpanded(Object item) {
        if (item instanceof JidePropertyItem) {
            return ((JidePropertyItem) item).isExpanded();
        }
        return ((Boolean) ReflectionUtils.getFieldValue(item, "_expanded")).booleanValue();
    }

    private int getLevel(Object item) {
        if (item instanceof JidePropertyItem) {
            return ((JidePropertyItem) item).getLevel();
        }
        return ((Integer) ReflectionUtils.getFieldValue(item, "c")).intValue();
    }

    @Override
    public boolean setCellValue(JComponent component, PropertyTableCellRenderer editor,
            MarginExpandablePanel cell, Object value) {
        // Expandable cells are not edited; the value is reported as handled
        return true;
    }

    /**
     * The row index arrives as a Double, so 3.0 becomes row 3. The requested state is the inverse
     * of the current one, so an expanded row is collapsed and a collapsed row is expanded. The
     * component must be a PropertyTable.
     */
    @Override
    public boolean dispatchCellEvent(JComponent component, PropertyTableCellRenderer renderer,
            MarginExpandablePanel cell, Map<String, Object> data) {
        ((PropertyTable) component).expandRow(((Double) data.get("row")).intValue(),
                !isExpanded(getJidePropertyItem(cell)));
        return true;
    }
}
