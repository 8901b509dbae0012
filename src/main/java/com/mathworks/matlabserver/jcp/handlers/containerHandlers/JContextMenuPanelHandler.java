/*
 * Handles panels reported as ContextMenuPanel. handle builds a MouseHandler for the component
 * before the inherited handling runs. A peer contextMenu event is replayed on the Swing event
 * thread as a right-button click at the event's coordinates. The contextMenu listener is added and
 * removed together with the inherited peer node listeners, and the panel also registers an
 * invisible-panel matcher with the shared context menu manager.
 */
package com.mathworks.matlabserver.jcp.handlers.containerHandlers;

import com.mathworks.matlabserver.jcp.contextMenus.ContextMenuManager;
import com.mathworks.matlabserver.jcp.contextMenus.ContextMenuMatcher;
import com.mathworks.matlabserver.jcp.contextMenus.InvisiblePanelContextMenuMatcher;
import com.mathworks.matlabserver.jcp.handlers.Handler;
import com.mathworks.matlabserver.jcp.utils.MouseHandler;
import com.mathworks.peermodel.PeerNode;
import com.mathworks.peermodel.events.Event;
import com.mathworks.peermodel.events.Observer;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * A Handler for context menu panels. Context menu events from the peer node are
 * forwarded to the component as clicks.
 */
public class JContextMenuPanelHandler extends JPanelHandler
{

    @Override
    public String getType()
    {
        return "ContextMenuPanel";
    }

    private Observer contextMenuListener = new Observer()
    {
        public void handle(Event event)
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    // Coordinates must arrive as Double values and are floored, so 12.7 becomes 12
                    // and -0.5 becomes -1.
                    int x = (int)Math.floor((double)event.getData().get("x"));
                    int y = (int)Math.floor((double)event.getData().get("y"));
                    Point p = new Point(x, y);
                    // Uses the mouseHandler set in handle, so handle must run before any
                    // contextMenu event is processed.
                    mouseHandler.click(p, 0, MouseEvent.BUTTON3);
                }
            });
        }
    };

    private MouseHandler mouseHandler;

    @Override
    public void handle(Handler parentHandler, Component component, PeerNode parent)
    {
        // Created before the inherited handling, so the click listener has a handler for this
        // component by the time events can arrive.
        mouseHandler = new MouseHandler(component);

        super.handle(parentHandler, component, parent);
    }

    @Override
    protected void addPeerNodeListeners()
    {
        super.addPeerNodeListeners();

        peerNode.addPeerEventListener("contextMenu", contextMenuListener);
    }

    @Override
    protected void removePeerNodeListeners()
    {
        super.removePeerNodeListeners();

        peerNode.removePeerEventListener("contextMenu", contextMenuListener);
    }

    @Override
    protected void addContextMenuListeners()
    {
        super.addContextMenuListeners();

        // Register a matcher for this panel with the context menu manager.
        ContextMenuMatcher matcher = new InvisiblePanelContextMenuMatcher(component);
        ContextMenuManager.getInstance().addContextMenuHandler(matcher);
        // The matcher is also kept in the inherited menuMatchers list, alongside those the
        // superclass adds.
        menuMatchers.add(matcher);
    }
}
