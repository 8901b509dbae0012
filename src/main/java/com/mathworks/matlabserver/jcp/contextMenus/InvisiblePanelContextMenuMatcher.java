package com.mathworks.matlabserver.jcp.contextMenus;

import java.awt.Component;

import javax.swing.JPopupMenu;

/**
 * InvisiblePanelContextMenuMatcher is a ContextMenuMatcher used to match popup events
 * triggered by an invisible panel
 */
public class InvisiblePanelContextMenuMatcher implements ContextMenuMatcher {

    private final Component invoker;
    
    /**
     * Substring searched for in the fully qualified class name of the component or of the menu.
     */
    private final String classMatchName = "ContextMenuPeer";
    /**
     * Constructs a menu matcher the checks for a menu invoked by a child
     * of the given parent
     * @param invoker - the parent component expected
     */
    public InvisiblePanelContextMenuMatcher(Component invoker) {
        this.invoker = invoker;
    }
    
    
    /**
     * Performs a test for the class name of the component and menu to match
     * the expected class
     * @param component - the component that triggered the popup
     * @param menu - the popup menu that is about to opened
     * @return true if either the component or class name matches the expected name
     */
    private boolean handleClassNames(Component component, JPopupMenu menu){       
        return component.getClass().getName().contains(classMatchName) || (menu != null && menu.getClass().getName().contains(classMatchName));
    }
    
    
    /**
     * @param component - the component that triggered the popup
     * @param menu - the popup menu that is about to opened
     * @return true if the popup menu's invoker is a child of the given invoker
     */
    @Override
    public boolean handles(Component component, JPopupMenu menu) {
        // Both tests must pass: a class name containing classMatchName, and an invoker inside the
        // given component. A null menu never matches.
        if (menu != null && handleClassNames(component, menu)) {
            Component c = menu.getInvoker();
            // Climbs from the menu's invoker through its parents. The invoker itself counts as a
            // match, while a null invoker or reaching the top without meeting it gives false.
            while (c != null && c != invoker) {
                c = c.getParent();
            }
            return c == invoker;
        } 
        return false;
    }
}
