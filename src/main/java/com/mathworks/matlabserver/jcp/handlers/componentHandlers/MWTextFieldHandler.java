/*
 * Bridges an MWTextField to a "TextBox" peer node in both directions. Local text changes mark the
 * handler dirty, and "peerEvent" messages from the peer push edited text back into the field. Both
 * "textboxCommit" and "onBlur" set the text and fire the field's action on the Swing event thread,
 * and "onBlur" then moves focus onward. Properties add the editable flag and a fixed white
 * background.
 */
package com.mathworks.matlabserver.jcp.handlers.componentHandlers;

import com.mathworks.matlabserver.jcp.handlers.Handler;
import com.mathworks.mwt.MWTextField;
import com.mathworks.peermodel.PeerNode;
import com.mathworks.peermodel.events.Event;
import com.mathworks.peermodel.events.Observer;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Map;

import javax.swing.SwingUtilities;

public class MWTextFieldHandler extends AbstractTextComponentHandler implements TextListener {
    private MWTextField textField;

    @Override
    public String getType() { return "TextBox"; }

    @Override
    public void handle(Handler parentHandler, Component component, PeerNode parentNode, Container parentContainer) {
        // Cast before super.handle so overridden methods reached from the superclass see the
        // field; any component that is not an MWTextField throws ClassCastException here.
        textField = (MWTextField) component;
        super.handle(parentHandler, component, parentNode, parentContainer);
    }

    @Override
    protected Map<String, Object> doGetProperties(Component component){
        Map<String, Object> props = super.doGetProperties(component);
        props.put("editable", textField.isEditable());
        // The background is always reported as white RGB (255, 255, 255), whatever the field's own
        // colour.
        props.put("background", new int[]{255, 255, 255});
        return props;

    }

    @Override
    protected void addEventListeners() {
        super.addEventListeners();
        textField.addTextListener(this);
    }

    @Override
    protected void removeEventListeners() {
        super.removeEventListeners();
        textField.removeTextListener(this);
    }

    @Override
    protected void addPeerNodeListeners() {
        super.addPeerNodeListeners();
        // peerEventObserver is assigned by a field initializer, which runs at construction, so it
        // is non-null by the time listeners are added.
        peerNode.addEventListener("peerEvent", peerEventObserver);
    }

    @Override
    protected void removePeerNodeListeners() {
        super.removePeerNodeListeners();
        peerNode.removeEventListener("peerEvent", peerEventObserver);
    }

    @Override
    public void textValueChanged(TextEvent e) {
        markDirty();
    }

    private Observer peerEventObserver = new Observer() {
        @Override
        public void handle(Event event) {
            // Both "type" and "value" entries must be present, since a missing one makes toString
            // throw NullPointerException; types other than the two below are ignored.
            String type = event.getData().get("type").toString();
            String text = event.getData().get("value").toString();
            if (type.equals("textboxCommit")) {
                textboxCommit(text);
            } else if (type.equals("onBlur")) {
                onBlur(text);
            }
        }

        private void textboxCommit(String text) {
            // The change is deferred to the Swing event thread, and setText runs before fireAction
            // so action listeners see the new text.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    textField.setText(text);
                    textField.fireAction();
                }
            });
        }

        private void onBlur(String text) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    textField.setText(text);
                    textField.fireAction();
                    // Focus is transferred only after the action has fired, so the commit
                    // completes before the field loses focus.
                    component.transferFocus();
                }
            });
        }
    };
}
