/*
 * Matches a JScrollPane whose single viewport child has a direct superclass with the configured
 * fully qualified name. On a match, constructHandler creates the handler through its no-argument
 * constructor and returns null on failure.
 */
package com.mathworks.matlabserver.jcp.handlers.matchers;

import com.mathworks.matlabserver.jcp.handlers.Handler;

import javax.swing.JScrollPane;

public class ScrollPaneClassStringMatcher implements HandlerMatcher {
    private String className;
    private Class<? extends Handler> handlerClass;

    public ScrollPaneClassStringMatcher(String className, Class<? extends Handler> handlerClass) {
        this.className = className;
        this.handlerClass = handlerClass;
    }

    @Override
    public boolean matches(Object component) {
        if (component instanceof JScrollPane) {
            JScrollPane scrollPane = (JScrollPane) component;

            if (scrollPane.getViewport().getComponentCount() == 1) {
                // Only the immediate superclass is compared; for example, if the child's class Foo
                // extends Bar, then className must name Bar, and a child whose own class is the
                // target does not match.
                return scrollPane.getViewport().getComponent(0).getClass().getSuperclass().getName().equals(className);
            }
        }
        return false;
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
