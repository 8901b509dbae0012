/*
 * Handles a palette button exactly like a plain button but reports type "PaletteButton" and
 * performs clicks as a synthetic mouse click at the button's centre. The mouse handler is built in
 * handle before the superclass handle runs.
 */
package com.mathworks.matlabserver.jcp.handlers.componentHandlers;

import com.mathworks.matlabserver.jcp.handlers.Handler;
import com.mathworks.matlabserver.jcp.utils.MouseHandler;
import com.mathworks.peermodel.PeerNode;

import java.awt.Component;
import java.awt.Point;

import javax.swing.AbstractButton;

public class PaletteButtonHandler extends JButtonHandler {

        private MouseHandler mouseHandler;

        @Override
    public String getType() { return "PaletteButton"; }

    @Override
    public void handle(Handler parentHandler, Component component, PeerNode parent) {
        mouseHandler = new MouseHandler(component);
        super.handle(parentHandler, component, parent);
    }

    @Override
    protected void doClick(AbstractButton button) {
        // The centre is computed from the current size, so a 24x24 button is clicked at (12, 12).
        mouseHandler.click(new Point(button.getWidth() / 2, button.getHeight() / 2));
    }
}
