/*
 * Mirrors a JSpinner's model value into a peer node and applies "currentValue" changes from the
 * peer back to the model on the event dispatch thread. A change listener on the current
 * SpinnerModel republishes the properties. A listener on the spinner's "model" property moves that
 * change listener onto any replacement model. spinnerModel must be set before the base handle
 * runs, since addEventListeners uses it.
 */
package com.mathworks.matlabserver.jcp.handlers.componentHandlers;

import com.mathworks.matlabserver.jcp.handlers.Handler;
import com.mathworks.peermodel.PeerNode;
import com.mathworks.peermodel.events.Event;
import com.mathworks.peermodel.events.Observer;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class AbstractSpinnerHandler extends AbstractComponentHandler {


    /**
     * The model currently observed; it is replaced whenever the spinner's model property changes.
     */
    protected SpinnerModel spinnerModel;

    private ChangeListener changeListener = new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
            markDirty();
        }
    };

    private Observer propertySetListener = new Observer() {

        @Override
        public void handle(Event event) {
            String key = event.getData().get("key").toString();

            // Ignored while this handler is writing the node, so its own updates do not come back.
            if (key.equals("currentValue") && !updatingPeerNode) {
                // Read from the target node when the event arrives, not when the runnable runs.
                final Number currentValue = (Number) event.getTarget().getProperty("currentValue");
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // Integer models accept an Integer or a Double, which is truncated (2.7
                        // becomes 2); Double models accept only a Double; any other pairing throws
                        // on the dispatch thread.
                        if (spinnerModel.getValue() instanceof Integer && (currentValue instanceof Integer)) {
                            spinnerModel.setValue((Integer) currentValue);
                        } else if (spinnerModel.getValue() instanceof Integer && (currentValue instanceof Double)) {
                            spinnerModel.setValue(currentValue.intValue());
                        } else if (spinnerModel.getValue() instanceof Double && (currentValue instanceof Double)) {
                            spinnerModel.setValue((Double) currentValue);
                        } else {
                            throw new IllegalArgumentException("Unsupported data type");
                        }
                    }
                });
            }
        }
    };

    private PropertyChangeListener propertychangeListener = new PropertyChangeListener() {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Unhooks the old model first so it stops republishing, then observes the new model
            // carried in the event.
            spinnerModel.removeChangeListener(changeListener);
            spinnerModel = (SpinnerModel) evt.getNewValue();
            spinnerModel.addChangeListener(changeListener);
            markDirty();
        }
    };

    @Override
    public void handle(Handler parentHandler, Component component, PeerNode parentNode) {
        // Set before super.handle, because addEventListeners registers on spinnerModel during that
        // call.
        spinnerModel = ((JSpinner) component).getModel();
        super.handle(parentHandler, component, parentNode);
        peerNode.addEventListener("propertySet", propertySetListener);
    }

    @Override
    protected void addEventListeners() {
        super.addEventListeners();
        spinnerModel.addChangeListener(changeListener);
        // Listens only to the spinner's "model" property, not to every property change.
        component.addPropertyChangeListener("model", propertychangeListener);
    }

    @Override
    protected void removeEventListeners() {
        super.removeEventListeners();
        // Removes the listener from whichever model is current at teardown.
        spinnerModel.removeChangeListener(changeListener);
        component.removePropertyChangeListener("model", propertychangeListener);
    }

    @Override
    protected void addPeerNodeListeners() {
        super.addPeerNodeListeners();
        peerNode.addEventListener("propertySet", propertySetListener);
    }

    @Override
    protected void removePeerNodeListeners() {
        super.removePeerNodeListeners();
        peerNode.removeEventListener("propertySet", propertySetListener);
    }
}
