/*
 * Matches the given class and its subclasses, and constructHandler always returns null, so no
 * handler is created.
 */
package com.mathworks.matlabserver.jcp.handlers.matchers;

import com.mathworks.matlabserver.jcp.handlers.Handler;

/**
 * This class is used for components which we wish to ignore.
 */
public class IgnoreClassMatcher implements HandlerMatcher {
    private final Class componentClass;

    public IgnoreClassMatcher(Class componentClass) {
        this.componentClass = componentClass;
    }

    @Override
    public boolean matches(Object component) {
        return componentClass.isAssignableFrom(component.getClass());
    }

    @Override
    public Handler constructHandler(Object component) {
        return null;
    }
}
