/*
 * Selects the toolstrip-aware frame handler for a JFrame only when WindowUtils finds a toolstrip
 * root in it. Any exception from that lookup counts as no toolstrip, so the matcher reports no
 * match.
 */
package com.mathworks.matlabserver.jcp.handlers.matchers;

import com.mathworks.matlabserver.jcp.handlers.windowHandlers.JFrameHandlerWithToolstrip;
import com.mathworks.matlabserver.jcp.utils.WindowUtils;

import javax.swing.JFrame;

/**** To match JFrames that have a toolstrip.                                              ****/
/****                                                                                     ****/
public class ToolstripFrameMatcher extends ComponentClassMatcher {

    public ToolstripFrameMatcher() {
        super(JFrame.class, JFrameHandlerWithToolstrip.class);
    }

    @Override
    public boolean matches(Object component) {
        if (super.matches(component)) {
            JFrame frame = (JFrame) component;
            try {
                // A null root or a thrown exception both mean no match. Only a non-null root
                // returns true.
                return WindowUtils.getToolstripRoot(frame)!=null;
            }
            catch (Exception ignore) {}
        }
        return false;
    }
}
