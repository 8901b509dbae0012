/*
 * Mirrors a scroll pane as a "ScrollPane" panel. Each scrollbar policy is reported as "always",
 * "needed" or "never", and child handlers are built from the viewport's contents instead of the
 * pane's own children.
 */
package com.mathworks.matlabserver.jcp.handlers.containerHandlers;

import java.awt.Component;
import java.awt.Container;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class JScrollPaneHandler extends JPanelHandler {

    /**
     * The vertical and horizontal constants share one map; a policy value that is not in it maps
     * to null.
     */
    private static final Map<Integer, String> POLICY_MAP = new HashMap<>();
    static {
        POLICY_MAP.put(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, "always");
        POLICY_MAP.put(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, "needed");
        POLICY_MAP.put(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, "never");
        POLICY_MAP.put(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS, "always");
        POLICY_MAP.put(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED, "needed");
        POLICY_MAP.put(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER, "never");
    }
    
    @Override
    public String getType() {
        return "ScrollPane";
    }

    @Override
    protected Map<String, Object> doGetProperties(Component component) {
        Map<String, Object> props = super.doGetProperties(component);
        if (component instanceof JScrollPane) {
            props.put("verticalScrollPolicy",   POLICY_MAP.get(((JScrollPane) component).getVerticalScrollBarPolicy()));
            props.put("horizontalScrollPolicy", POLICY_MAP.get(((JScrollPane) component).getHorizontalScrollBarPolicy()));
        } else {
            // A component that is not a JScrollPane gets the as-needed value for both bars.
            props.put("verticalScrollPolicy",   "needed");
            props.put("horizontalScrollPolicy", "needed");
        }
        return props;
    }

    @Override
    protected void processChildren(Container container) {
        // Descend into the viewport of the scroll pane instead of the scroll pane itself
        if (container instanceof JScrollPane) {
            // Only the viewport's components are mirrored, so the pane's scrollbars and headers
            // get no handlers, and a container that is not a JScrollPane gets no child handlers at
            // all. The container listener is still added to the pane itself by the base class.
            super.processChildren(((JScrollPane) container).getViewport());
        }
    }
}
