/*
 * Keeps a Swing toggle button's selection in step with the peer node's "selected" property. A
 * matching propertySet schedules a check on the event thread. If the button's state differs from
 * the peer value, the handler clicks the button through doClick rather than setting the state
 * directly.
 */
package com.mathworks.matlabserver.jcp.handlers.componentHandlers;

import com.mathworks.peermodel.events.Event;
import com.mathworks.peermodel.events.Observer;

import javax.swing.AbstractButton;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/* <b>PeerNode Type:</b> "ToggleButton" <br><br>
 *
 * <b>PeerNode Properties:</b><br>
 * 
 * Name             Type
 * selected         boolean <br><br>
 * 
 * <b>Events:</b><br>
 * 
 * 'propertySet' (key: 'selected')<br>
 *
 * Derived from JButtonHandler
 */
public class JToggleButtonHandler extends JButtonHandler {
    
    public String getType() {
        return "ToggleButton";
    }
    
    private Observer propSetListener = new Observer() {
        
        public void handle(Event event) {
            // Only "selected" keys are acted on; sets of other properties are ignored by this
            // observer.
            if (event.getData().get("key").equals("selected")) {
                
                SwingUtilities.invokeLater(new Runnable() {
                    
                    public void run() {
                        // The comparison runs on the event thread when the task executes, using
                        // the peer value current at that moment. For example, an unselected button
                        // with a peer value of true gets one click, and a second set to true finds
                        // the states equal and does nothing.
                        if(((JToggleButton)component).isSelected() != 
                            (Boolean)peerNode.getProperty("selected")){
                            doClick((AbstractButton)component);
                        }
                    }
                });
            }
        }
    };
    @Override
    protected void addPeerNodeListeners() {
        // The observer is registered for "propertySet" and removed again in
        // removePeerNodeListeners.
        peerNode.addEventListener("propertySet", propSetListener);
    }
    
    @Override
    protected void removePeerNodeListeners() {
        peerNode.removeEventListener("propertySet", propSetListener);
    }
  
}
