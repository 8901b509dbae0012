/*
 * Mirrors a desktop title bar to the peer model as its title. It also turns a close event from the
 * peer node into a synthetic middle-button click, delivered straight to the title bar's
 * mouseClicked on the Swing event thread. handle stores the title bar before the base class runs,
 * and the close observer is added and removed along with the other peer node listeners.
 */
package com.mathworks.matlabserver.jcp.handlers.componentHandlers;

import com.mathworks.matlabserver.jcp.handlers.Handler;
import com.mathworks.peermodel.PeerNode;
import com.mathworks.peermodel.events.Event;
import com.mathworks.peermodel.events.Observer;
import com.mathworks.widgets.desk.DTTitleBar;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Map;

import javax.swing.SwingUtilities;

public class DTTitleBarHandler extends AbstractComponentHandler {


    private DTTitleBar titleBar;


    /**
     * The click is posted with invokeLater instead of being run on the thread that fires the peer
     * event. It is a MOUSE_CLICKED at (0, 0) with click count 1 and the current time.
     */
    private Observer closeListener = new Observer() {
        @Override
        public void handle(Event event) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    final MouseEvent mouseEvent = new MouseEvent(titleBar, MouseEvent.MOUSE_CLICKED, new Date().getTime(), MouseEvent.BUTTON2_DOWN_MASK | MouseEvent.BUTTON2_MASK, 0, 0, 1, false, MouseEvent.BUTTON2);
                    titleBar.mouseClicked(mouseEvent);
                }
            });
        }
    };


    @Override
    public void handle(Handler parentHandler, Component nativeObject, PeerNode peerNode) {

        // Stored before super.handle so that doGetProperties and the observer find it set if the
        // base class calls them during handle.
        this.titleBar = (DTTitleBar) nativeObject;

        super.handle(parentHandler, nativeObject, peerNode);

    }

    @Override
    public String getType() {
        return "DTTitleBar";
    }

    @Override
    public Map<String, Object> doGetProperties(Component component) {
        Map<String,Object> properties = super.doGetProperties(component);

        // A null title is sent as an empty string.
        properties.put("title", titleBar.getTitle() == null ? "" : titleBar.getTitle());

        return properties;
    }

    @Override
    protected void addPeerNodeListeners() {
        super.addPeerNodeListeners();
        peerNode.addPeerEventListener("close", closeListener);
    }

    @Override
    protected void removePeerNodeListeners() {
        super.removePeerNodeListeners();
        peerNode.removePeerEventListener("close", closeListener);
    }
}
