package com.mathworks.matlabserver.jcp.contextMenus;

import java.awt.Component;

import javax.swing.JPopupMenu;

/**
 * An implementation of a ContextMenuMatcher that matches a popup menu
 * if either the component or the popup menu has the configured string as it's class name.
 */
public class ClassNameContextMenuMatcher implements ContextMenuMatcher {
    private final String partialClassName;

    /**
     * Constructs a class name menu matcher that performs a "contains" check.
     * 
     * @param partialClassName - the partial name to match
     */
    public ClassNameContextMenuMatcher(String partialClassName) {
        this.partialClassName = partialClassName;
    }
    
    /**
     * Checks if the component's & menu's class name contains the configured class name
     * @param component - the component that triggered the popup
     * @param menu - the popup menu that is about to opened
     * @return true if either the component or class name matches the configured name
     */
    @Override
    public boolean handles(Component component, JPopupMenu menu) {       
        // This is a plain substring test on fully qualified class names, so a package fragment
        // also matches. The component must be non-null; a null menu leaves only the component's
        // class to decide.
        return component.getClass().getName().contains(partialClassName) || (menu != null && menu.getClass().getName().contains(partialClassName));
    }
}
