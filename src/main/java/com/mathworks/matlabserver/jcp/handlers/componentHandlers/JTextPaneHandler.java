/*
 * Mirrors a multi-line Swing text component as a MultiLineTextBox peer node. The component handed
 * in may be a JScrollPane, whose first viewport child is then the real text component, or the text
 * component itself. Through the enclosing-instance field this$0, handle checks whether the text
 * component belongs to a TextObjectEdit, which turns on auto-resize. Incoming "text" values are
 * written into the component, optionally resized through the enclosing object's updateSize, and
 * committed with its commitEditAction. Peer "blur" and "escape" events become a focus transfer and
 * a simulated Escape key press.
 */
package com.mathworks.matlabserver.jcp.handlers.componentHandlers;

import com.mathworks.hg.peer.TextObjectEdit;
import com.mathworks.matlabserver.jcp.handlers.Handler;
import com.mathworks.matlabserver.jcp.utils.KeyboardUtils;
import com.mathworks.peermodel.PeerNode;
import com.mathworks.peermodel.events.Event;
import com.mathworks.peermodel.events.Observer;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/* <b>PeerNode Type:</b> "MultiLineTextBox" <br><br>
 * 
 * <b>Events:</b><br>
 * 
 * 'peerEvent'(type: 'blur', 'escape')<br>
 * 'propertySet' (key: 'text')<br><br>
 * 
 * <b>PeerNode Properties:</b><br>
 * 
 * Name     Type             Access
 * text     String           r/w
 * wrapping boolean          r
 * editable boolean          r<br>
 */
public class JTextPaneHandler extends AbstractTextComponentHandler implements DocumentListener {

    private JTextComponent textPane;
    /**
     * A "blur" queues a focus transfer and then an Escape press. Both use invokeLater, so they run
     * on the event thread in that order. An "escape" event queues only the key press.
     */
    private Observer peerEventObserver = new Observer() {

        public void handle(Event event) {
            String type = event.getData().get("type").toString();

            if (type.equals("blur")) {

                onBlur();
                onEscape();
            } else if (type.equals("escape")) {

                onEscape();
            }
        }

        private void onBlur() {
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    textPane.transferFocus();
                }
            });
        }

        private void onEscape() {
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    // simulate an escape key press on the text pane
                    KeyboardUtils.keyDown(textPane, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED, 0);
                    KeyboardUtils.keyUp(textPane, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED, 0);
                }
            });
        }
    };
    private Observer propSetObserver = new Observer() {

        public void handle(Event event) {

            String key = event.getData().get("key").toString();
            // Unlike the single-line field, the new text is taken from the event's "newValue"
            // entry when the event arrives.
            if (event.getOriginator() != ORIGIN && key.equals("text")) {

                final String text = event.getData().get("newValue").toString();
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {

                        // If the text already matches, nothing is done: no focus request, no
                        // setText and no commit.
                        if (textPane.getText().equals(text)) {
                            //do nothing

                        } else {

                            // Focus is requested before the text is replaced, so the edit happens
                            // on the focused component.
                            textPane.requestFocus();
                            textPane.setText(text);

                            // Only when auto-resize is on: the enclosing object's updateSize is
                            // called with true and 1, then the parent is laid out again.
                            // Reflection failures are ignored, but the layout still runs.
                            if (autoResize) {
                                try {
                                    Field outerField = textPane.getClass().getDeclaredField("this$0");
                                    outerField.setAccessible(true);
                                    Object innerObject = outerField.get(textPane);
                                    Method updateSize = innerObject.getClass().getDeclaredMethod("updateSize", boolean.class, int.class);
                                    updateSize.setAccessible(true);
                                    updateSize.invoke(innerObject, true, 1);
                                } catch (Exception ignore) {
                                }
                                textPane.getParent().doLayout();
                            }
                            // Calls the enclosing object's commitEditAction after every real text
                            // change, whether or not auto-resize is on. Any failure is swallowed.
                            try {
                                Field outerField = textPane.getClass().getDeclaredField("this$0");
                                outerField.setAccessible(true);
                                Object innerObject = outerField.get(textPane);
                                Method commitEditAction = innerObject.getClass().getDeclaredMethod("commitEditAction");
                                commitEditAction.invoke(innerObject);
                            } catch (Exception ignore) {
                            }
                        }
                    }
                });
            }
        }
    };
    /**
     * Set once in handle. It stays false unless the text component's enclosing instance is a
     * TextObjectEdit, or if reading it fails.
     */
    private boolean autoResize = false;

    @Override
    public void handle(Handler parentHandler, Component component, PeerNode parent) {

        // Assumes the scroll pane's viewport holds the text component as child 0. All later work
        // targets the text component, not the scroll pane.
        if (component instanceof JScrollPane) {
            textPane = (JTextComponent) ((JScrollPane) component).getViewport().getComponent(0);

        } else {
            textPane = (JTextComponent) component;

        }

        // If the component has no this$0 field or it cannot be read, the exception is ignored and
        // auto-resize stays false.
        try {
            Field outerField = textPane.getClass().getDeclaredField("this$0");
            outerField.setAccessible(true);
            Object innerObject = outerField.get(textPane);
            autoResize = innerObject instanceof TextObjectEdit;
        } catch (Exception ignore) {
        }

        super.handle(parentHandler, component, parent);
    }

    public String getType() {
        return "MultiLineTextBox";
    }

    @Override
    public String getComponentSwingType() {
        return this.textPane.getClass().getSimpleName();
    }

    /**
     * The handler claims both the component it was given and the inner text component, so events
     * from either map to this node.
     */
    @Override
    public boolean ownsComponent(Component component) {
        return super.ownsComponent(component) || textPane.equals(component);
    }

    @Override
    public String getComponentName() {
        return this.textPane.getName();
    }

    /**
     * The base properties come from the outer component, but the background is taken from the
     * inner text component. Text properties are added last and overwrite any duplicate keys.
     * "focusable" and "editable" both come from the inner component.
     */
    @Override
    protected Map<String, Object> doGetProperties(Component component) {
        Map<String, Object> properties = super.doGetProperties(component);
        Map<String, Object> textPaneProperties = super.doGetProperties(textPane);
        properties.put("background", textPaneProperties.get("background"));
        Map<String, Object> textProps = doGetTextProperties(textPane);

        // Try since edit box might not contain a proper wrapping flag
        try {
            // the wrapping field is private, so set accessible
            Field wrapField = textPane.getClass().getSuperclass().getSuperclass().getDeclaredField("fWrapEnabled");
            // fWrapEnabled is looked up two superclasses above the text component's class. If it
            // is not there, no "wrapping" key is sent.
            wrapField.setAccessible(true);
            textProps.put("wrapping", wrapField.get(textPane));
        } catch (Exception ignore) {
        }

        // The "autoResize" key is added only when it is true; otherwise it is absent, not false.
        if (autoResize) {
            textProps.put("autoResize", autoResize);
        }
        textProps.put("editable", textPane.isEditable());
        properties.put("focusable", textPane.isFocusable());
        properties.putAll(textProps);

        return properties;
    }

    @Override
    protected void addEventListeners() {
        super.addEventListeners();
        // The listener goes on the inner component's document, because that is where edits happen
        // when the handler is given a scroll pane.
        Document document = textPane.getDocument();
        document.addDocumentListener(this);
    }

    @Override
    protected void removeEventListeners() {
        super.removeEventListeners();
        Document document = textPane.getDocument();
        document.removeDocumentListener(this);
    }

    @Override
    protected void addPeerNodeListeners() {
        super.addPeerNodeListeners();
        peerNode.addEventListener("peerEvent", peerEventObserver);
        peerNode.addEventListener("propertySet", propSetObserver);
    }

    @Override
    protected void removePeerNodeListeners() {
        super.removePeerNodeListeners();
        peerNode.removeEventListener("peerEvent", peerEventObserver);
        peerNode.removeEventListener("propertySet", propSetObserver);
    }

    public void insertUpdate(DocumentEvent e) {
        markDirty();
    }

    public void removeUpdate(DocumentEvent e) {
        markDirty();
    }

    public void changedUpdate(DocumentEvent e) {
        markDirty();
    }
}
