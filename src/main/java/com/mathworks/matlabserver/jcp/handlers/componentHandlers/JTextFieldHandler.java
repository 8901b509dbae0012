/*
 * Mirrors a single-line Swing text field as a TextBox peer node. A peer "enter" event simulates
 * pressing Enter, fires the field's action event and marks the node dirty. A peer "blur" event
 * moves focus into the field and then on to the next component. A "propertySet" of "text" from
 * another originator copies the peer's text into the field. Any document edit also marks the node
 * dirty, and every listener is added and removed in matching pairs.
 */
package com.mathworks.matlabserver.jcp.handlers.componentHandlers;

import com.mathworks.matlabserver.jcp.handlers.Handler;
import com.mathworks.matlabserver.jcp.utils.KeyboardUtils;
import com.mathworks.peermodel.PeerNode;
import com.mathworks.peermodel.events.Event;
import com.mathworks.peermodel.events.Observer;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.Map;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/* <b>PeerNode Type:</b> "TextBox" <br><br>
 * 
 * <b>PeerNode Properties:</b><br>
 * 
 * Name            Type            Access
 * text            String          r/w
 * editable        boolean         r
 *
 * <b>Events:</b><br>
 * 
 * 'peerEvent' (type: 'enter', 'blur')<br>
 * 'propertySet' (key: 'text')<br><br>
 */
public class JTextFieldHandler extends AbstractTextComponentHandler implements DocumentListener {
    private JTextField textField;
    /**
     * Dispatches on the event's "type" entry; types other than "enter" and "blur" are ignored.
     */
    private Observer peerEventObserver = new Observer() {

        public void handle(Event event) {
            String type = event.getData().get("type").toString();
            if (type.equals("enter")) {
                onEnter();
            } else if (type.equals("blur")) {
                onBlur();
            }
        }

        // invokeAndWaitEDT runs the task on the event thread, so this call returns only after the
        // key events and the action event have gone through. The synchronized modifier keeps two
        // concurrent peer events from interleaving.
        private synchronized void onEnter () {
            invokeAndWaitEDT(new Runnable() {

                public void run() {
                    // Key down, key up and then postActionEvent reproduce what a real Enter press
                    // on the field would deliver, in that order.
                    KeyboardUtils.keyDown(textField, KeyEvent.VK_ENTER, '\n', 0);
                    KeyboardUtils.keyUp(textField, KeyEvent.VK_ENTER, '\n', 0);
                    textField.postActionEvent();
                    markDirty();
                }
            });
        }

        // Two separate tasks are used: the second one runs only after the first has finished. This
        // way transferFocus starts from a field that has already asked for focus.
        private synchronized void onBlur () {
            invokeAndWaitEDT(new Runnable() {

                public void run() {
                    textField.requestFocus();
                }
            });
            invokeAndWaitEDT(new Runnable() {

                public void run() {
                    textField.transferFocus();
                    markDirty();
                }
            });
        }
    };
    private Observer propertySetObserver = new Observer() {

        public void handle(Event event) {
            String key = event.getData().get("key").toString();
            // Only "text" changes from an originator other than ORIGIN are applied, compared by
            // reference.
            if (event.getOriginator() != ORIGIN && key.equals("text")) {
                invokeLaterEDT(new Runnable() {

                    public void run() {
                        // The text is read from the peer node when the task runs, not taken from
                        // the event. If several sets are queued, each one applies the latest
                        // value.
                        textField.setText((String) getPeerNode().getProperty("text"));
                        markDirty();
                    }
                });
            }
        }
    };

    @Override
    public void handle(Handler parentHandler, Component component, PeerNode parentNode) {
        textField = (JTextField) component;
        super.handle(parentHandler, component, parentNode);
    }

    public String getType() {
        return "TextBox";
    }

    @Override
    protected void addEventListeners() {
        super.addEventListeners();
        textField.getDocument().addDocumentListener(this);
    }

    @Override
    protected void removeEventListeners() {
        super.removeEventListeners();
        textField.getDocument().removeDocumentListener(this);
    }

    @Override
    protected Map<String, Object> doGetProperties(Component component) {

        Map<String, Object> props = super.doGetProperties(component);
        props.put("editable", textField.isEditable());
        return props;
    }

    @Override
    protected void addPeerNodeListeners() {
        super.addPeerNodeListeners();
        peerNode.addEventListener("peerEvent", peerEventObserver);
        peerNode.addEventListener("propertySet", propertySetObserver);
    }

    @Override
    protected void removePeerNodeListeners() {
        super.removePeerNodeListeners();
        peerNode.removeEventListener("peerEvent", peerEventObserver);
        peerNode.removeEventListener("propertySet", propertySetObserver);
    }

    /**
     * Each of the three document callbacks marks the node dirty, so typing, deleting and attribute
     * changes all lead to the properties being published again.
     */
    public void insertUpdate(DocumentEvent e) {
        this.markDirty();
    }

    public void removeUpdate(DocumentEvent e) {
        this.markDirty();
    }

    public void changedUpdate(DocumentEvent e) {
        this.markDirty();
    }
}
