/*
 * Matches a component of parentClass, or a subclass, when at least one of its direct children has
 * a runtime class name exactly equal to childClassName.
 */
package com.mathworks.matlabserver.jcp.handlers.matchers;

import com.mathworks.matlabserver.jcp.handlers.Handler;

import javax.swing.JComponent;

public class JComponentChildClassNameMatcher extends ComponentClassStringMatcher{
    private final Class<? extends JComponent> parentClass;

    public JComponentChildClassNameMatcher(Class<? extends JComponent> parentClass, String childClassName, Class<? extends Handler> handlerClass) {
        super(childClassName, handlerClass);
        this.parentClass = parentClass;
    }

    @Override
    public boolean matches(Object component) {
        if (parentClass.isAssignableFrom(component.getClass())) {
            JComponent parent = ((JComponent)component);
            for(int i = 0; i < parent.getComponentCount(); i++) {
                // The inherited name comparison is applied to each child, never to the parent; the
                // first matching child ends the search.
                if (super.matches(parent.getComponent(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
