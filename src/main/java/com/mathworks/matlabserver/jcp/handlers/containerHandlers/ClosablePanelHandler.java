/*
 * Mirrors a ClosablePanel by handling its inner content component as an ordinary panel, while
 * keeping a reference to the wrapping ClosablePanel. The title, open state, visibility, name and
 * Swing type are all taken from that wrapper. A "propertySet" observer on the peer node pushes a
 * new "open" value back to the panel on the Swing thread. Shown and hidden events only mark the
 * handler dirty, so the properties are sent again.
 */
package com.mathworks.matlabserver.jcp.handlers.containerHandlers;

import com.mathworks.matlabserver.jcp.handlers.Handler;
import com.mathworks.peermodel.PeerNode;
import com.mathworks.peermodel.events.Event;
import com.mathworks.peermodel.events.Observer;
import com.mathworks.widgets.ClosablePanel;

import java.awt.Component;
import java.util.Map;

import javax.swing.SwingUtilities;

public class ClosablePanelHandler extends JPanelHandler {

    private ClosablePanel closablePanel;

    private Observer      listener    = new Observer() {
        @Override
        public void handle(final Event event) {
            // Only the "open" key is acted on; newValue is unboxed from a Boolean.
            if (event.getData().get("key").equals("open")) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        boolean open = (Boolean) event.getData().get("newValue");
                        closablePanel.setOpen(open);
                    }
                });
            }
        }
    };

    @Override
    public String getType() {
        return "ClosablePanel";
    }

    @Override
    public void handle(Handler parentHandler, Component component, PeerNode parent) {
        // The wrapper is kept here, but the base handler receives only the content component, so
        // the inherited container and panel fields and the children all refer to that inner
        // component.
        closablePanel = (ClosablePanel) component;
        super.handle(parentHandler, closablePanel.getComponent(), parent);
    }

    @Override
    protected Map<String, Object> doGetProperties(Component component) {
        Map<String, Object> props = super.doGetProperties(component);
        props.put("title", closablePanel.getTitle());
        props.put("open", closablePanel.isOpen());
        props.put("visibility", closablePanel.isVisible());
        return props;
    }

    @Override
    public String getComponentName() {
        return closablePanel.getName();
    }

    @Override
    public String getComponentSwingType() {
        return closablePanel.getClass().getSimpleName();
    }

    @Override
    public boolean ownsComponent(Component component) {
        // Claims the wrapper as well as the content component, so a lookup for either one resolves
        // to this handler.
        return super.ownsComponent(component) || closablePanel.equals(component);
    }

    @Override
    protected void doComponentShown () {
        // Visibility itself is reported from the wrapper in doGetProperties; this only triggers a
        // resend.
        markDirty();
    }

    @Override
    protected void doComponentHidden () {
        markDirty();
    }

    @Override
    protected void addPeerNodeListeners() {
        super.addPeerNodeListeners();
        // Added next to the base listeners and removed in the matching override below, so the pair
        // stays balanced.
        peerNode.addEventListener("propertySet", listener);
    }

    @Override
    protected void removePeerNodeListeners() {
        super.removePeerNodeListeners();
        peerNode.removeEventListener("propertySet", listener);
    }
}
