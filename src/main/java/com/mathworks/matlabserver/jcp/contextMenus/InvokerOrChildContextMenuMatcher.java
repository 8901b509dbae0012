package com.mathworks.matlabserver.jcp.contextMenus;

import java.awt.Component;

import javax.swing.JPopupMenu;

/**
 * InvokerOrChildContextMenuMatcher is a ContextMenuMatcher used to match popup events
 * triggered by a component
 */
public class InvokerOrChildContextMenuMatcher implements ContextMenuMatcher {

    private final Component invoker;
    
    /**
     * Constructs a menu matcher the checks for a menu invoked by a child
     * of the given parent
     * @param invoker - the parent component expected
     */
    public InvokerOrChildContextMenuMatcher(Component invoker) {
        this.invoker = invoker;
    }
    
    /**
     * @param component - the component that triggered the popup
     * @param menu - the popup menu that is about to opened
     * @return true if the popup menu's invoker is a child of the given invoker
     */
    @Override
    public boolean handles(Component component, JPopupMenu menu) {
        // A null menu never matches, and neither does a menu without an invoker.
        if (menu != null) {
            // The configured invoker itself or any descendant of it matches. The loop stops at the
            // match or at a component with no parent.
            Component c = menu.getInvoker();
            while (c != null && c != invoker) {
                c = c.getParent();
            }
            return c == invoker;
        } 
        return false;
    }
}
