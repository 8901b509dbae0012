/*
 * Matches components of a given class whose name begins with a fixed prefix. For example, prefix
 * "Tool" accepts "ToolPanel1" but rejects an unnamed component.
 */
package com.mathworks.matlabserver.jcp.handlers.matchers;

import com.mathworks.matlabserver.jcp.handlers.Handler;

import java.awt.Component;

public class ComponentClassAndNameStartsWithMatcher extends ComponentClassMatcher {
    private String componentName;

    public ComponentClassAndNameStartsWithMatcher(Class componentClass, String componentName, Class<? extends Handler> handlerClass) {
        super(componentClass, handlerClass);
        this.componentName = componentName;
    }

    @Override
    public boolean matches(Object component) {
        Component comp = (Component) component;
        // The argument must be a Component, because the cast above runs before the superclass
        // class check.
        return super.matches(component) && comp.getName() != null && comp.getName().startsWith(componentName);
    }
}
