/*
 * Extends frame handling with a toolbar that has its own child handler instead of being handled as
 * ordinary content. When toolbar components reach the child add and remove hooks, they only
 * trigger a re-check of the window's toolbar root, and the toolbar handler is replaced when that
 * root changes.
 */
package com.mathworks.matlabserver.jcp.handlers.windowHandlers;

import com.mathworks.matlabserver.jcp.handlers.Handler;
import com.mathworks.matlabserver.jcp.handlers.HandlerFactory;
import com.mathworks.matlabserver.jcp.utils.WindowUtils;
import com.mathworks.peermodel.PeerNode;
import com.mathworks.widgets.desk.DTToolBarContainer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.util.Map;

import javax.swing.JToolBar;

/**
 * A frame handler that has an integrated toolbar.
 *
 */
public class JFrameHandlerWithToolbar extends JFrameHandler {
    private Handler toolBarHandler = null;
    private Component toolBar; //updated when actual toolbar added/removed

    /**
     * The toolbar root is read before super.handle so the field is already set during base setup,
     * but its handler is attached only afterwards.
     */
    @Override public void handle(Handler parentHandler, Component component, PeerNode parent) {
        this.toolBar = WindowUtils.getToolBarRoot(component);

        super.handle(parentHandler, component, parent);

        updateToolBarHandler();
    }

    @Override
    protected Map<String, Object> doGetProperties(Component component) {
        Map<String, Object> props = super.doGetProperties(component);
        props.put("hasToolBar", toolBar != null);
        return props;
    }

    @Override
    protected void doAddChild(Component child, PeerNode peerNode, Container container)
    {
        // Toolbar components are not added as regular children, so the toolbar handler is rebuilt
        // instead.
        if((((Object)child) instanceof DTToolBarContainer) || (child instanceof JToolBar)) {
            updateToolBarHandler();
        }
        else {
            super.doAddChild(child, peerNode, container);
        }
    }

    @Override
    protected void doRemoveChild(Component child)
    {
        if((((Object)child) instanceof DTToolBarContainer) || (child instanceof JToolBar)) {
            updateToolBarHandler();
        }
        else {
            super.doRemoveChild(child);
        }
    }

    /**
     * Compares by identity: if the root changes from toolbar A to B, A's handler is destroyed and
     * a new handler takes B; if the root becomes null, only A's handler is destroyed; if the root
     * is unchanged, nothing happens.
     */
    private void updateToolBarHandler() {
        toolBar = WindowUtils.getToolBarRoot(getWindow());

        //If the toolbar has changed, remove the old toolbar and add the replacement toolbar.
        if((toolBarHandler == null) || (toolBar != toolBarHandler.getComponent())) {
            if(toolBarHandler != null) {
                toolBarHandler.destroy();
                toolBarHandler = null;
            }

            if(toolBar != null) {
                toolBarHandler = HandlerFactory.getHandler(toolBar);
                toolBarHandler.handle(this, toolBar, peerNode);
            }
        }
    }

    /**
     * Keeps the base x, y and width but uses the content height, so base 0,0,400,300 with content
     * height 260 gives 0,0,400,260.
     */
    @Override protected Rectangle getComponentBounds (Component component) {
        int height = WindowUtils.getWindowContentHeight(component);

        Rectangle rect = super.getComponentBounds(component);
        return new Rectangle(rect.x, rect.y, rect.width, height);
    }

    @Override
    public void destroy() {
        if(toolBarHandler != null) {
            toolBarHandler.destroy();
            toolBarHandler = null;
        }
        super.destroy();
    }
}
