/*
 * Publishes a MultilineLabel as a "Label" peer node with its joined text, line height and pixel
 * text width, reading the first two from the label's private fields by reflection. Repaints of the
 * component reported by ObservableRepaintManager mark the handler dirty. "clicked" peer events are
 * replayed as a synthetic mouse click at the centre, through a mouse handler created before the
 * superclass handle. Each listener is registered in an add method and removed with the same
 * instance in the matching remove method.
 */
package com.mathworks.matlabserver.jcp.handlers.componentHandlers;

import com.mathworks.hg.peer.utils.MultilineLabel;
import com.mathworks.matlabserver.jcp.handlers.Handler;
import com.mathworks.matlabserver.jcp.utils.MouseHandler;
import com.mathworks.matlabserver.jcp.utils.ObservableRepaintManager;
import com.mathworks.matlabserver.jcp.utils.RepaintListener;
import com.mathworks.peermodel.PeerNode;
import com.mathworks.peermodel.events.Event;
import com.mathworks.peermodel.events.Observer;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Point;
import java.lang.reflect.Field;
import java.util.Map;

import javax.swing.JComponent;

import org.apache.commons.lang.StringUtils;

public class MultilineLabelHandler extends AbstractTextComponentHandler {

    @Override
    public String getType() { return "Label"; }

    /**
     * Held in a field so the identical listener object can be unregistered from the repaint
     * manager.
     */
    private RepaintListener repaintListener = new RepaintListener()
    {
        @Override
        public void componentRepainted(JComponent component) {
            markDirty();
        }
    };

    private Observer clickObserver;
    private MouseHandler mouseHandler;

    @Override
    public void handle(Handler parentHandler, Component component, PeerNode parentNode)
    {
        mouseHandler = new MouseHandler(component);
        super.handle(parentHandler, component, parentNode);
    }

    @Override
    protected void addEventListeners()
    {
        super.addEventListeners();
        // The component is cast to JComponent, so this handler only works with Swing labels;
        // registration is per component.
        ObservableRepaintManager.getInstance().addRepaintListener((JComponent)component, repaintListener);
    }

    @Override
    protected void removeEventListeners()
    {
        super.removeEventListeners();
        ObservableRepaintManager.getInstance().removeRepaintListener((JComponent)component, repaintListener);
    }

    @Override
    protected void addPeerNodeListeners() {
        super.addPeerNodeListeners();
        // A fresh observer is built on every registration, and the field keeps the latest one so
        // the matching removal uses it.
        clickObserver = new Observer() {
            public void handle(Event event) {
                invokeLaterEDT(new Runnable() {
                    @Override
                    public void run() {
                        mouseHandler.click(new Point(component.getWidth() / 2, component.getHeight() / 2));
                    }
                });
            }
        };
        peerNode.addPeerEventListener("clicked", clickObserver);
    }

    @Override
    protected void removePeerNodeListeners() {
        super.removePeerNodeListeners();
        peerNode.removePeerEventListener("clicked", clickObserver);
    }

    @Override
    public Map<String, Object> doGetProperties(Component component) {
        Map<String, Object> properties = super.doGetProperties(component);
        properties.put("text", extractTextFromLabelComponent((MultilineLabel) component));
        properties.put("lineHeight", extractLineAttributesFromLabelComponent((MultilineLabel) component));
        FontMetrics fm = component.getFontMetrics(component.getFont());
        // Measures the joined text as a single string in the component's font, so the "\n"
        // separators are measured as characters and the result is not the width of the widest
        // line.
        properties.put("textWidth", fm.stringWidth(properties.get("text").toString()));
        return properties;
    }

    // Reads the label's private line array via reflection.
    protected String extractTextFromLabelComponent(MultilineLabel multilineLabel) {
        String labelText = "";
        try {
            Field privateStringField = MultilineLabel.class.getDeclaredField("fLines");
            privateStringField.setAccessible(true);
            String[] lineValues = (String[])privateStringField.get(multilineLabel);
            // Lines are joined with newlines, so ["Hello", "World"] becomes "Hello\nWorld".
            labelText = StringUtils.join(lineValues, "\n");
        } catch (NoSuchFieldException | IllegalAccessException nse) {
            // Reflection failures are printed rather than rethrown, so property extraction
            // continues with the empty-string default.
            nse.printStackTrace();
        }
        return labelText;
    }

    // Reads the label's private line height via reflection.
    protected int extractLineAttributesFromLabelComponent(MultilineLabel multilineLabel) {
        // Falls back to 10 if the private field is missing or inaccessible; the read value is
        // unboxed from Integer.
        int lineHeight = 10;
        try {
            Field lineHeightField = MultilineLabel.class.getDeclaredField("fLineHeight");
            lineHeightField.setAccessible(true);
            lineHeight =(Integer) lineHeightField.get(multilineLabel);
        } catch (NoSuchFieldException | IllegalAccessException nse) {
            nse.printStackTrace();
        }
        return lineHeight;
    }
}
