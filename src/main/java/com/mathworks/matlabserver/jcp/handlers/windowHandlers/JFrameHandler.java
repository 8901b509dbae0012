/*
 * Adapts AbstractWindowHandler to a JFrame: the frame's menubar, title and resizable flag feed the
 * window properties, and menubar changes are watched on its layered pane.
 */
package com.mathworks.matlabserver.jcp.handlers.windowHandlers;

import com.mathworks.matlabserver.jcp.handlers.Handler;
import com.mathworks.peermodel.PeerNode;

import java.awt.Component;
import java.awt.event.ContainerListener;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

public class JFrameHandler extends AbstractWindowHandler {
    protected JFrame frame;

    /**
     * Sets frame first, since super.handle finishes by calling handleMenuBar, which reads the
     * frame's menubar.
     */
    @Override public void handle(Handler parentHandler, Component component, PeerNode parent) {
        frame = (JFrame) component;
        super.handle(parentHandler, component, parent);
    }

    @Override
    protected boolean isResizable() { return frame.isResizable(); }

    @Override protected JMenuBar getMenuBar() {
        return frame.getJMenuBar();
    }

    @Override protected String getTitle() {
        return frame.getTitle();
    }

    /**
     * Listens on the layered pane, where Swing keeps the menubar.
     */
    @Override protected void addMenuBarListener(ContainerListener listener) {
        frame.getLayeredPane().addContainerListener(listener);
    }

    @Override protected void removeMenuBarListener(ContainerListener listener) {
        frame.getLayeredPane().removeContainerListener(listener);
    }
}
