package com.mathworks.matlabserver.jcp.handlers.matchers;

import com.mathworks.matlabserver.jcp.handlers.Handler;

import javax.swing.JDialog;

/**
 * This class is a matcher which matches JDialogs which have a single child component from the given class.
 */
public class JDialogChildMatcher extends ComponentClassMatcher {
    public JDialogChildMatcher(Class componentClass, Class<? extends Handler> handlerClass) {
        super(componentClass, handlerClass);
    }

    @Override
    public boolean matches(Object component) {
        if (component instanceof JDialog) {
            final JDialog panel = (JDialog) component;
            // Only a content pane with exactly one child is tested, and that child, not the
            // dialog, must be of componentClass.
            if (panel.getRootPane().getContentPane().getComponentCount() == 1) {
                return super.matches(panel.getRootPane().getContentPane().getComponent(0));
            }
        }
        return false;
    }
}
