/*
 * Binds the window handling of AbstractWindowHandler to a JDialog, supplying its menubar, title
 * and resizability and watching its layered pane for menubar changes.
 */
package com.mathworks.matlabserver.jcp.handlers.windowHandlers;

import com.mathworks.matlabserver.jcp.handlers.Handler;
import com.mathworks.matlabserver.jcp.utils.WindowUtils;
import com.mathworks.peermodel.PeerNode;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ContainerListener;

import javax.swing.JDialog;
import javax.swing.JMenuBar;

/**
 * Handler for dialog windows (JDialogs).
 *
 */
public class JDialogHandler extends AbstractWindowHandler {

    private JDialog dialog;

    /**
     * The dialog must be stored before super.handle, because that call ends in handleMenuBar,
     * which reads getMenuBar() from this field.
     */
    @Override public void handle(Handler parentHandler, Component component, PeerNode parent) {
        dialog = (JDialog) component;
        super.handle(parentHandler, component, parent);
    }

    @Override protected JMenuBar getMenuBar() {
        return dialog.getJMenuBar();
    }

    @Override protected String getTitle() {
        return dialog.getTitle();
    }

    @Override protected boolean isResizable() {
        return dialog.isResizable();
    }

    /**
     * Swing puts a root pane's menubar in its layered pane, so listening there catches the menubar
     * being set or replaced.
     */
    @Override
    protected void addMenuBarListener(ContainerListener menuBarListener) {
        dialog.getLayeredPane().addContainerListener(menuBarListener);
    }

    @Override
    protected void removeMenuBarListener(ContainerListener menuBarListener) {
        dialog.getLayeredPane().removeContainerListener(menuBarListener);
    }

    /**
     * Ignores the argument and reports the bounds of the dialog's content component.
     */
    @Override
    protected Rectangle getComponentBounds(Component component)
    {
        Component content = WindowUtils.getWindowContent(dialog);
        return content.getBounds();
    }
}
