/*
 * Defines one node in a tree of handlers, each linked to an AWT component and to a PeerNode. Each
 * node holds a parent and an ordered list of children, appended or placed at an index, and a
 * filtered flag. The tree is walked with HandlerVisitor in pre-order or post-order, with
 * Cancellable variants that return a boolean. buildString writes an indented text dump using a
 * depth level.
 */
package com.mathworks.matlabserver.jcp.handlers;

import com.mathworks.peermodel.PeerNode;

import java.awt.Component;
import java.awt.Container;
import java.util.List;

public interface Handler
{
    void handle(Handler parentHandler,
                Component parentComponent,
                PeerNode parentPeerNode,
                Container contentPane);

    void handle(Handler parentHandler, Component parentComponent, PeerNode parentPeerNode);

    PeerNode getPeerNode();

    Component getComponent();

    boolean ownsComponent(Component containedComponent);

    String getType();

    String getComponentName();

    String getComponentSwingType();

    List<Handler> getChildrenHandlers();

    Handler getParentHandler();

    void destroy();

    void addChildHandler(Handler childHandler);

    void addChildHandler(Handler childHandler, int index);

    void setFiltered(boolean isFiltered);

    boolean isFiltered();

    void accept(HandlerVisitor handlerVisitor);

    void acceptPostOrder(HandlerVisitor handlerVisitor);

    boolean accept(HandlerVisitor.Cancellable handlerVisitor);

    boolean acceptPostOrder(HandlerVisitor.Cancellable handlerVisitor);

    void buildString(StringBuilder stringBuilder, int level);
}
