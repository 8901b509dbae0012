/*
 * Matches a component of componentClass, or a subclass, whose direct parent is of parentClass, or
 * a subclass. On a match, constructHandler creates a handler through the handler class's
 * no-argument constructor and returns null if instantiation or access fails.
 */
package com.mathworks.matlabserver.jcp.handlers.matchers;

import com.mathworks.matlabserver.jcp.handlers.Handler;

import java.awt.Component;

public class ComponentParentMatcher  implements HandlerMatcher {
    private Class<? extends Handler> handlerClass;
    private Class parentClass;
    private Class componentClass;

    public ComponentParentMatcher(Class componentClass, Class parentClass,Class<? extends Handler> handlerClass) {
        this.parentClass = parentClass;
        this.handlerClass = handlerClass;
        this.componentClass = componentClass;
    }

    @Override
    public boolean matches(Object component) {
        try {
            // The parent lookup runs before the class check, so a component without a parent
            // throws here and yields false even if its own class fits.
            Class container = ((Component)component).getParent().getClass();
            if (!componentClass.isAssignableFrom(component.getClass())) {
                return false;
            }

            return parentClass.isAssignableFrom(container);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public Handler constructHandler(Object component) {
        try {
            return handlerClass.newInstance();
        } catch (InstantiationException ignored) {
        } catch (IllegalAccessException ignored) {
        }

        return null;
    }
}
