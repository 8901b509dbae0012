/*
 * Matches a JScrollPane whose viewport holds exactly one component of the configured class, so the
 * scroll pane itself receives the handler.
 */
package com.mathworks.matlabserver.jcp.handlers.matchers;

import com.mathworks.matlabserver.jcp.handlers.Handler;

import javax.swing.JScrollPane;

public class ScrollPaneClassMatcher extends ComponentClassMatcher {
    public ScrollPaneClassMatcher(Class componentClass, Class<? extends Handler> handlerClass) {
        super(componentClass, handlerClass);
    }

    @Override
    public boolean matches(Object component) {
        if (component instanceof JScrollPane) {
            JScrollPane scrollPane = (JScrollPane) component;

            if (scrollPane.getViewport().getComponentCount() == 1) {
                return super.matches(scrollPane.getViewport().getComponent(0));
            }
        }
        return false;
    }
}
