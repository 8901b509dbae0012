package com.mathworks.matlabserver.jcp.handlers.matchers;

import com.mathworks.matlabserver.jcp.handlers.Handler;

import javax.swing.JPopupMenu;

/**
 * This class is a matcher for components of class JPopupMenu who have an invoker of the given class, the given handler
 * class will then be used to construct a handler for this pseudo-parent relationship
 */
public class PopupInvokerMatcher extends ComponentClassMatcher {
    private Class invokerClass;

    public PopupInvokerMatcher(Class invokerClass, Class<? extends Handler> handlerClass) {
        super(invokerClass, handlerClass);
        this.invokerClass = invokerClass;
    }

    @Override
    public boolean matches(Object component) {
        if (component instanceof JPopupMenu) {
            JPopupMenu popupMenu = (JPopupMenu) component;

            // Invoker class is compared exactly, so subclasses of invokerClass do not match. The
            // popup itself is never run through the inherited class check.
            if (popupMenu.getInvoker() != null && popupMenu.getInvoker().getClass() == invokerClass) {
                return true;
            }
        }
        return false;
    }
}
