/*
 * Handles a scroll-strip button like a toggle button with type "ScrollStripButton", replaying
 * "mouseEntered" and "mouseExited" peer events as hover events on the Swing event thread.
 */
package com.mathworks.matlabserver.jcp.handlers.componentHandlers;

import com.mathworks.matlabserver.jcp.utils.MouseUtils;
import com.mathworks.peermodel.events.Event;
import com.mathworks.peermodel.events.Observer;

import javax.swing.SwingUtilities;

public class ScrollStripButtonHandler extends JToggleButtonHandler {

    @Override
    public String getType() { return "ScrollStripButton"; }
    
    @Override
    protected void addPeerNodeListeners() {
        // The superclass method is not called here or in removal, so inherited peer-node listeners
        // are replaced rather than extended, and the two overrides must stay in step.
        peerNode.addEventListener("peerEvent", peerEventObserver);
    }
    
    @Override
    protected void removePeerNodeListeners() {
        peerNode.removeEventListener("peerEvent", peerEventObserver);
    }
    
    private Observer peerEventObserver = new Observer() {
        @Override
        public void handle(Event event) {
            // A missing "type" entry throws NullPointerException at equals; types other than the
            // two hover events are ignored.
            if (event.getData().get("type").equals("mouseEntered")) {
                SwingUtilities.invokeLater(new Runnable() {
                   @Override
                   public void run() {
                       MouseUtils.mouseEntered(component);
                   } 
                });
            } else if (event.getData().get("type").equals("mouseExited")) {
                SwingUtilities.invokeLater(new Runnable() {
                   @Override
                   public void run() {
                       MouseUtils.mouseExited(component);
                   } 
                });
            }
        }            
    };
}
