/*
 * Mirrors an AWT container and its child components into the peer node tree. handle stores the
 * container, runs the base component setup, then walks the current children and asks
 * HandlerFactory for a handler for each one, passing this handler as the parent. A container
 * listener keeps the tree in step afterwards: an added child gets a handler and marks this handler
 * dirty, and a removed child has its existing child handler destroyed. destroy tears down this
 * handler first and then every child handler.
 */
package com.mathworks.matlabserver.jcp.handlers.containerHandlers;

import com.mathworks.matlabserver.jcp.handlers.Handler;
import com.mathworks.matlabserver.jcp.handlers.HandlerFactory;
import com.mathworks.matlabserver.jcp.handlers.componentHandlers.AbstractComponentHandler;
import com.mathworks.peermodel.PeerNode;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractContainerHandler extends AbstractComponentHandler {

    protected Container             container;

    /**
     * Removal only destroys the child handler found by getChildHandler; unlike addition, it does
     * not mark this handler dirty.
     */
    private  ContainerListener     containerListener = new ContainerListener() {
        @Override
        public void componentAdded(ContainerEvent e) {
            doAddChild(e.getChild(), peerNode, container);
            markDirty();
        }

        @Override
        public void componentRemoved(ContainerEvent e) {
            doRemoveChild(e.getChild());

        }
    };

    protected void doAddChild(Component child, PeerNode peerNode, Container container) {
        // A child with no registered handler (null) is skipped, so it gets no peer representation.
        final Handler handler = HandlerFactory.getHandler(child);
        if (handler != null) {
            handler.handle(this, child, peerNode, container);
        }
    }

    protected void doRemoveChild(Component child) {
        final Handler childHandler = this.getChildHandler(child);
        if (childHandler != null) {
            childHandler.destroy();
        }
    }

    @Override
    public void handle(Handler parentHandler, Component component, PeerNode parent) {
        // Set before anything else, because processChildren and the container listener methods
        // read this field.
        this.container = (Container)component;
        super.handle(parentHandler, component, parent);
        processChildren(container);
    }

    @Override
    public void destroy() {
        super.destroy();
        destroyChildren();
    }

    public void destroyChildren() {
        // Iterates over a copy so the loop is unaffected if a child's destroy changes the handler
        // list.
        final List<Handler> children = new ArrayList<>(getChildrenHandlers()); // Make a detached copy
        for (Handler child : children) {
            child.destroy();
        }
    }

    protected void processChildren(Container container) {
        for (Component component : container.getComponents()) {
            // Each child is attached under this handler's own peerNode; subclasses override
            // doAddChild to insert an intermediate node instead.
            doAddChild(component, peerNode, container);
        }
    }

    @Override
    protected void addEventListeners() {
        super.addEventListeners();
        addContainerListener(container);
    }

    protected void addContainerListener(Container container) {
        container.addContainerListener(containerListener);
    }

    @Override
    protected void removeEventListeners() {
        super.removeEventListeners();
        removeContainerListener(container);
    }

    protected void removeContainerListener(Container container) {
        container.removeContainerListener(containerListener);
    }
}
