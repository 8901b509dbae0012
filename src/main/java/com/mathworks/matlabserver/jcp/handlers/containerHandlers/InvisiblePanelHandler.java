/*
 * Treats a panel as a pass-through layer. It reports the normal panel properties plus passThrough
 * set to true, and it registers an InvisiblePanelContextMenuMatcher for its component with the
 * shared context-menu manager.
 */
package com.mathworks.matlabserver.jcp.handlers.containerHandlers;

import com.mathworks.matlabserver.jcp.contextMenus.ContextMenuManager;
import com.mathworks.matlabserver.jcp.contextMenus.ContextMenuMatcher;
import com.mathworks.matlabserver.jcp.contextMenus.InvisiblePanelContextMenuMatcher;

import java.awt.Component;
import java.util.Map;

public class InvisiblePanelHandler extends JPanelHandler {

    @Override
    public Map<String, Object> doGetProperties(Component component) {
        Map<String, Object> properties = super.doGetProperties(component);

        properties.put("passThrough", true);
        return properties;
    }

    @Override
    protected void addContextMenuListeners() {
        super.addContextMenuListeners();

        ContextMenuMatcher matcher = new InvisiblePanelContextMenuMatcher(getComponent());
        ContextMenuManager.getInstance().addContextMenuHandler(matcher);
        // Recorded in the inherited menuMatchers list together with any matchers that the base
        // class adds.
        menuMatchers.add(matcher);
    }

}
