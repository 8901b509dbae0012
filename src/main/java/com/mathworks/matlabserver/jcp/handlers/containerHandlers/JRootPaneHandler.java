/*
 * Mirrors a root pane as a "Panel" whose reported position always starts at the origin.
 */
package com.mathworks.matlabserver.jcp.handlers.containerHandlers;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.Map;

public class JRootPaneHandler extends AbstractContainerHandler {

    @Override
    public String getType() {
        return "Panel";
    }

    @Override
    public Map<String, Object> doGetProperties(Component container) {

        Map<String, Object> properties = super.doGetProperties(container);

        // getBounds returns a new Rectangle, so zeroing x and y changes only the reported copy;
        // bounds of (10, 20, 400, 300) are sent as (0, 0, 400, 300).
        Rectangle bounds = container.getBounds();
        bounds.x = 0;
        bounds.y = 0;
        properties.put("position",  bounds);

        return properties;
    }
}
