/*
 * Mirrors a panel to the peer model and turns each "clicked" peer event into a synthetic
 * left-button click at the panel's center. handle builds the MouseHandler for the component before
 * the superclass runs, and the click itself is queued on the Swing event thread through
 * invokeLaterEDT.
 */
package com.mathworks.matlabserver.jcp.handlers.containerHandlers;

import com.mathworks.matlabserver.jcp.handlers.Handler;
import com.mathworks.matlabserver.jcp.utils.MouseHandler;
import com.mathworks.peermodel.PeerNode;
import com.mathworks.peermodel.events.Event;
import com.mathworks.peermodel.events.Observer;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

public class JSingleClickPanelHandler extends AbstractContainerHandler {
    private MouseHandler mouseHandler;

    @Override
    public String getType() {
        return "SingleClickPanel";
    }

    /**
     * The observer ignores the event's contents. The panel size is read inside run, on the event
     * thread, so a 200x100 panel is clicked at (100, 50) using its size at that moment.
     */
    private Observer clickListener = new Observer() {
        @Override
        public void handle(Event event) {
            invokeLaterEDT(new Runnable() {
                @Override
                public void run() {
                    // Click in the center of the panel
                    Point p = new Point(component.getWidth() / 2, component.getHeight() / 2);
                    mouseHandler.click(p, 0, MouseEvent.BUTTON1);
                }
            });
        }
    };

    @Override
    public void handle(Handler parentHandler, final Component component, PeerNode parent) {
        // Set before super.handle runs, so mouseHandler is already non-null if the superclass
        // attaches peer listeners during handle.
        mouseHandler = new MouseHandler(component);
        super.handle(parentHandler, component, parent);
    }

    @Override
    protected void addPeerNodeListeners() {
        super.addPeerNodeListeners();
        // The same observer instance is added here and removed below, so removal matches the
        // registration.
        peerNode.addPeerEventListener("clicked", clickListener);
    }

    @Override
    protected void removePeerNodeListeners() {
        super.removePeerNodeListeners();
        peerNode.removePeerEventListener("clicked", clickListener);
    }
}
