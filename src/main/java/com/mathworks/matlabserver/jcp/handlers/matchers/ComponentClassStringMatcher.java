package com.mathworks.matlabserver.jcp.handlers.matchers;

import com.mathworks.matlabserver.jcp.handlers.Handler;

/**
 * This class is a matcher for instances of components which can handle a specific class
 * of components. It matches components if they themselves are of the given class's string and will create an instance
 * of the specified handler for them
 */
public class ComponentClassStringMatcher implements HandlerMatcher {
    private String className;
    private Class<? extends Handler> handlerClass;

    public ComponentClassStringMatcher(String className, Class<? extends Handler> handlerClass) {
        this.className = className;
        this.handlerClass = handlerClass;
    }

    @Override
    public boolean matches(Object component) {
        // Exact class name only, so subclasses never match; nested classes use the Outer$Inner
        // form that getName returns.
        return component.getClass().getName().equals(className);
    }

    @Override
    public Handler constructHandler(Object component) {
        try {
            // Same contract as ComponentClassMatcher: a failed instantiation yields null.
            return handlerClass.newInstance();
        } catch (InstantiationException ignored) {
        } catch (IllegalAccessException ignored) {
        }

        return null;
    }
}
