package com.mathworks.matlabserver.jcp.contextMenus;

import java.awt.Component;

import javax.swing.JPopupMenu;

/**
 * The ContextMenuMatcher interface provides the ability to match on popup menus and return the matched result
 */
public interface ContextMenuMatcher {

    /**
     * @param component - the component that triggered the popup
     * @param menu - the popup menu that is about to opened
     * @return true if the popup menu and component match some set of criteria
     */
    boolean handles(Component component, JPopupMenu menu);
}
