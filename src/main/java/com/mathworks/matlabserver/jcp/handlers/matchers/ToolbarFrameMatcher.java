/*
 * Matches a JFrame, or a subclass, for which WindowUtils.getToolBarRoot finds a toolbar root, and
 * pairs it with JFrameHandlerWithToolbar.
 */
package com.mathworks.matlabserver.jcp.handlers.matchers;

import com.mathworks.matlabserver.jcp.handlers.windowHandlers.JFrameHandlerWithToolbar;
import com.mathworks.matlabserver.jcp.utils.WindowUtils;

import javax.swing.JFrame;

public class ToolbarFrameMatcher extends ComponentClassMatcher {

    public ToolbarFrameMatcher() {
        super(JFrame.class, JFrameHandlerWithToolbar.class);
    }

    @Override
    public boolean matches(Object component) {
        if (super.matches(component)) {
            JFrame frame = (JFrame) component;
            try {
                // A null result means there is no toolbar, and any exception from the lookup also
                // counts as no match.
                return WindowUtils.getToolBarRoot(frame) != null;
            } catch (Exception ignore) {
                return false;
            }
        }

        return false;
    }
}
