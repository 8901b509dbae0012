/*
 * Publishes a separator as a plain component node, dropping the position and background entries
 * from the inherited property map.
 */
package com.mathworks.matlabserver.jcp.handlers.componentHandlers;

import java.awt.Component;
import java.util.Map;

/* <b>PeerNode Type:</b> "Separator"<br>
 *
 * <b>PeerNode Properties:</b><br>
 *
 * None specific<br>
 */
public class JSeparatorHandler extends AbstractComponentHandler {

    public String getType() {
        return "Separator";
    }

    @Override
    protected Map<String, Object> doGetProperties(Component component) {

        Map<String, Object> properties = super.doGetProperties(component);

        // Removing an absent key does nothing, so this works whether or not the base map holds
        // these entries.
        properties.remove("position");
        properties.remove("background");
        return properties;
    }
}
