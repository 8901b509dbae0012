/*
 * Matches a component of the given class when one of its first ten ancestors is an instance of
 * ancestorClass or a subclass; the handler is built by the inherited constructHandler.
 */
package com.mathworks.matlabserver.jcp.handlers.matchers;

import com.mathworks.matlabserver.jcp.handlers.Handler;

import java.awt.Container;

import javax.swing.JComponent;

/**
 * Match a component extending a class with a matching ancestor within ten levels
 */
public class ComponentAncestorMatcher extends ComponentClassMatcher {
    private Class ancestorClass;

    public ComponentAncestorMatcher(Class componentClass, Class ancestorClass, Class<? extends Handler> handlerClass) {
        super(componentClass, handlerClass);

        this.ancestorClass = ancestorClass;
    }

    @Override
    public boolean matches(Object component) {
        if (!super.matches(component)) {
            return false;
        }

        // The cast to JComponent assumes componentClass is a JComponent type.
        Container parent = ((JComponent) component).getParent();

        int height = 0;
        // Since height is checked before it is incremented, the loop tests parents at depths 1
        // through 10 and stops early when it runs out of parents.
        while (parent != null && height++ < 10) {
            if (ancestorClass.isAssignableFrom(parent.getClass())) {
                return true;
            }
            parent = parent.getParent();
        }

        return false;
    }
}
