/*
 * Reports components as Toolstrip and adds two client properties to the inherited map,
 * toolstrip_namespace and toolstrip_host_id, when a JComponent has them set.
 */
package com.mathworks.matlabserver.jcp.handlers.componentHandlers;

import java.awt.Component;
import java.util.Map;

import javax.swing.JComponent;

public class ToolstripHandler extends AbstractComponentHandler
{
    @Override
    public String getType()
    {
        return "Toolstrip";
    }

    @Override
    protected Map<String, Object> doGetProperties(Component component)
    {
        Map<String, Object> properties = super.doGetProperties(component);
        // A component that is not a JComponent gets the inherited properties unchanged, and a
        // client property that is null is left out of the map rather than stored as null.
        if (component instanceof JComponent)
        {
            if (((JComponent) component).getClientProperty("toolstrip_namespace") != null)
                properties.put("toolstrip_namespace", ((JComponent) component).getClientProperty("toolstrip_namespace"));
            if (((JComponent) component).getClientProperty("toolstrip_host_id") != null)
                properties.put("toolstrip_host_id", ((JComponent) component).getClientProperty("toolstrip_host_id"));
        }
        return properties;
    }
}
