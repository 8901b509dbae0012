/*
 * Mirrors a Swing bounded-range model (minimum, maximum, value, extent and orientation) into a
 * peer node, and pushes "value" edits from the peer node back into the model. Model change events
 * call markDirty, which republishes every property. The propertySet observer applies incoming
 * values on the event dispatch thread, except while the handler is writing the node itself.
 * Subclasses supply the model and the orientation for a given component.
 */
package com.mathworks.matlabserver.jcp.handlers.componentHandlers;

import com.mathworks.peermodel.events.Event;
import com.mathworks.peermodel.events.Observer;

import java.awt.Component;
import java.util.Map;

import javax.swing.BoundedRangeModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Handle inherited bounded range stuff for scroll bars, sliders, etc in an abstract way.
 */
public abstract class AbstractBoundedRangeHandler extends AbstractComponentHandler implements ChangeListener {
    /**
     * The orientation strings a subclass returns from getOrientation.
     */
    public static final String VERTICAL = "vertical";
    public static final String HORIZONTAL = "horizontal";

    @Override
    protected Map<String, Object> doGetProperties(Component component) {
        // Starts from the base component properties and adds the range fields, so the published
        // map holds both sets.
        final Map<String, Object> props = super.doGetProperties(component);
        props.put("min", getMin(component));
        props.put("max", getMax(component));
        props.put("value", getValue(component));
        props.put("extent", getExtent(component));
        props.put("orientation", getOrientation(component));
        return props;
    }

    protected int getMin(Component component) {
        return getModel(component).getMinimum();
    }

    protected int getMax(Component component) {
        return getModel(component).getMaximum();
    }

    /**
     * Returned as a double although the model holds an int, which matches the Double that the peer
     * side sends back.
     */
    protected double getValue(Component component) {
        return getModel(component).getValue();
    }

    /**
     * Reads the handled component field rather than a parameter, and truncates toward zero, so 3.9
     * becomes 3; any clamping to the range is left to the model.
     */
    protected void setValue (double value) {
        getModel(component).setValue((int)value);
    }

    protected int getExtent(Component component) {
        return getModel(component).getExtent();
    }

    /**
     * @return A value in the set { VERTICAL, HORIZONTAL }
     */
    abstract protected String getOrientation(Component component);

    abstract protected BoundedRangeModel getModel(Component component);

    /**
     * Listen for changes in JS decoration and update internal slider.
     */
    private Observer propSetObserver = new Observer() {
        @Override
        public void handle(final Event event) {
            // Skips events raised while this handler is writing to the node, so its own updates do
            // not echo back into the model.
            if (AbstractBoundedRangeHandler.this.updatingPeerNode)
                return;
            // Other keys, such as min or max, are ignored, so only the value flows back from the
            // peer side.
            if (event.getData().get("key").equals("value")) {
                // The model is changed on the event dispatch thread, as Swing requires.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        Object newValue = event.getData().get("newValue");
                        // A non-Double value throws on the dispatch thread instead of being
                        // applied.
                        if(newValue instanceof Double)
                            setValue(((Double)newValue).intValue());
                        else
                            throw new IllegalArgumentException("New value should be a double");
                    }
                });
            }
        }
    };

    @Override
    protected void addEventListeners() {
        super.addEventListeners();
        // The handler itself is the model's change listener, so stateChanged runs for every value,
        // extent or range change.
        getModel(component).addChangeListener(this);
    }

    @Override
    protected void removeEventListeners() {
        super.removeEventListeners();
        getModel(component).removeChangeListener(this);
    }

    @Override
    protected void addPeerNodeListeners() {
        super.addPeerNodeListeners();
        // The same observer instance is later removed by removePeerNodeListeners, so the two calls
        // must stay paired.
        peerNode.addEventListener("propertySet", propSetObserver);
    }

    @Override
    protected void removePeerNodeListeners() {
        super.removePeerNodeListeners();
        peerNode.removeEventListener("propertySet", propSetObserver);
    }

    /**
     * Listen for bounded range model changes here.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        // Republishes the full property map, not just the field that changed.
        markDirty();
    }

}
