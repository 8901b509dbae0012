/*
 * Matches a component by class and exact name, and also requires an ancestor whose name equals
 * parentName. The walk climbs through getParent only while the current node is a JComponent. The
 * first non-JComponent ancestor is still compared by name, but the walk goes no further above it.
 */
package com.mathworks.matlabserver.jcp.handlers.matchers;

import com.mathworks.matlabserver.jcp.handlers.Handler;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComponent;

/** For when a component needs to be discriminated by its parent's name as well. */
public class ComponentAndParentNameMatcher extends ComponentClassMatcher {
    private String componentName;
    private String parentName;

    public ComponentAndParentNameMatcher(String componentName, String parentName,
                                   Class<? extends JComponent> componentClass, Class<? extends Handler> handlerClass) {
        super(componentClass, handlerClass);
        this.componentName = componentName;
        this.parentName = parentName;
    }

    @Override
    public boolean matches(Object component) {
        boolean found = false;
        Container parent = null;

        // A component with no name fails here, as does any object rejected by the class check, and
        // no parent walk is made.
        if (super.matches(component) && componentName.equals(((Component)component).getName())) {
            if (component instanceof JComponent) {
                parent = ((JComponent)component).getParent();
            }
            while (parent != null && !found) {
                // An unnamed ancestor is skipped rather than compared, and the walk moves one
                // level up.
                if (parent.getName() != null && parent.getName().equals(parentName)) {
                    found = true;
                } else {
                    component = parent;
                    if (component instanceof JComponent) {
                        parent = ((JComponent) component).getParent();
                    } else {
                        parent = null;
                    }
                }
            }
        } else {
            return false;
        }

        return found;
    }
}
