/*
 * Publishes a separator as a "PanelSeparator" peer node, adding its foreground colour as an RGB
 * triple.
 */
package com.mathworks.matlabserver.jcp.handlers.componentHandlers;

import java.awt.Component;
import java.util.Map;

public class PanelSeparatorHandler extends AbstractComponentHandler {
    @Override
    public String getType() {
        return "PanelSeparator";
    }

    @Override
    protected Map<String, Object> doGetProperties(Component component){
        Map<String, Object> properties = super.doGetProperties(component);
        // Alpha is dropped, so a mid-grey foreground gives [128, 128, 128].
        properties.put("foreground", new int[] {component.getForeground().getRed(), component.getForeground().getGreen(),component.getForeground().getBlue()});
        return properties;
    }

}
