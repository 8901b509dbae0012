package com.mathworks.matlabserver.jcp.contextMenus;

import java.awt.Component;

import javax.swing.JPopupMenu;

/**
 * NotInvokerClassMenuMatcher is a ContextMenuMatcher that matches menus from invokers
 * that are not assignable of a certain class
 */
public class NotInvokerClassMenuMatcher implements ContextMenuMatcher {

    private Class<?> invokerClass;
    
    /**
     * Constructs a menu matcher excluding the given class
     * @param invokerClass - the class to exclude
     */
    public NotInvokerClassMenuMatcher(Class<?> invokerClass) {
        this.invokerClass = invokerClass;
    }
    
    @Override
    public boolean handles(Component component, JPopupMenu menu) {
        // isAssignableFrom excludes the given class and all its subclasses. A null menu, or a
        // menu without an invoker, never matches.
        return menu != null && menu.getInvoker() != null
                && !invokerClass.isAssignableFrom(menu.getInvoker().getClass());
    }
}
