/*
 * Publishes a label as a "Label" peer node, adding its icon as an image and its icon-text gap to
 * the inherited properties. A "clicked" peer event is replayed as a synthetic mouse click at the
 * component's centre, posted through invokeLaterEDT. The mouse handler is created in handle before
 * the superclass handle runs, so it exists before any listener can fire.
 */
package com.mathworks.matlabserver.jcp.handlers.componentHandlers;

import com.mathworks.matlabserver.jcp.handlers.Handler;
import com.mathworks.matlabserver.jcp.utils.ImageUtils;
import com.mathworks.matlabserver.jcp.utils.MouseHandler;
import com.mathworks.peermodel.PeerNode;
import com.mathworks.peermodel.events.Event;
import com.mathworks.peermodel.events.Observer;

import java.awt.Component;
import java.awt.Point;
import java.util.Map;

import javax.swing.JLabel;

public class LabelHandler extends AbstractTextComponentHandler {

    private Observer clickObserver;
    private MouseHandler mouseHandler;

    @Override
    public String getType(){ return "Label"; }

    @Override
    public void handle(Handler parentHandler, Component component, PeerNode parentNode) {
        // Created ahead of super.handle so that the click observer registered from the superclass
        // lifecycle always finds a mouse handler.
        mouseHandler = new MouseHandler(component);
        super.handle(parentHandler, component, parentNode);
    }

    protected void addPeerNodeListeners() {
        super.addPeerNodeListeners();
        // Kept in a field so removePeerNodeListeners removes the same observer instance that was
        // registered.
        clickObserver = new Observer() {
            public void handle(Event event) {
                invokeLaterEDT(new Runnable() {
                    @Override
                    public void run() {
                        // Size is read when the runnable runs, not when the event arrives; an
                        // 80x20 label is clicked at (40, 10).
                        mouseHandler.click(new Point(component.getWidth() / 2, component.getHeight() / 2));
                    }
                });
            }
        };
        peerNode.addPeerEventListener("clicked", clickObserver);
    }

    protected void removePeerNodeListeners() {
        super.removePeerNodeListeners();
        peerNode.removePeerEventListener("clicked", clickObserver);
    }

    @Override
    protected Map<String, Object> doGetProperties(Component component){
        Map<String, Object> props = super.doGetProperties(component);
        // Components that are not JLabels get only the inherited properties; iconTextGap is sent
        // even when there is no icon.
        if(component instanceof JLabel) {
            JLabel label = (JLabel) component;
            if (label.getIcon() != null) {
                props.put("icon", ImageUtils.getImageFromIcon(label.getIcon(), component));
            }
            props.put("iconTextGap", label.getIconTextGap());
        }
        return props;
    }
}
