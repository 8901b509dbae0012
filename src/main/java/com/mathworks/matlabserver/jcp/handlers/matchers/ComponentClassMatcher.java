package com.mathworks.matlabserver.jcp.handlers.matchers;

import com.mathworks.matlabserver.jcp.handlers.Handler;

/**
 * This class is a matcher for instances of components which can handle a specific class
 * of components. It matches components if they themselves are of the given class and
 * will create an instance of the specified handler for them
 */
public class ComponentClassMatcher implements HandlerMatcher {
    private Class<? extends Handler> handlerClass;
    private Class componentClass;

    public ComponentClassMatcher(Class componentClass, Class<? extends Handler> handlerClass) {
        this.componentClass = componentClass;
        this.handlerClass = handlerClass;
    }

    @Override
    public boolean matches(Object component) {
        // Matches the class itself and any subclass; a null component throws NullPointerException.
        return componentClass.isAssignableFrom(component.getClass());
    }

    @Override
    public Handler constructHandler(Object component) {
        try {
            // handlerClass needs an accessible no-argument constructor. If instantiation fails,
            // the exception is swallowed and null is returned.
            return handlerClass.newInstance();
        } catch (InstantiationException ignored) {
        } catch (IllegalAccessException ignored) {
        }

        return null;
    }
}
