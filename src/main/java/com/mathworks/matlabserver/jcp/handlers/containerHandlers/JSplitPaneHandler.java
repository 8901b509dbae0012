/*
 * Mirrors a split pane as a "SplitPane" container, reporting its orientation, divider location and
 * divider size, plus a line border's color and width when present. A "peerEvent" observer on the
 * peer node accepts "setDividerLocation" requests, rounds the location to the nearest pixel and
 * applies it on the Swing thread. The observer is added and removed together with the base peer
 * node listeners.
 */
package com.mathworks.matlabserver.jcp.handlers.containerHandlers;

import com.mathworks.matlabserver.jcp.handlers.Handler;
import com.mathworks.peermodel.PeerNode;
import com.mathworks.peermodel.events.Event;
import com.mathworks.peermodel.events.Observer;

import java.awt.Color;
import java.awt.Component;
import java.util.Map;

import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

public class JSplitPaneHandler extends AbstractContainerHandler {

    private JSplitPane  pane;

    /**
     * Buffer for getRGBColorComponents, which fills and returns this same array, so every call to
     * doGetProperties stores and overwrites one shared array.
     */
    private float[]     color = new float[3];

    private Observer    listener = new Observer() {
        @Override
        public void handle(Event event) {
            if(event.getData().get("type").equals("setDividerLocation") &&
               event.getData().containsKey("dividerLocation")) {
                // The value must be a Double; 150.6 rounds to 151.
                int divider = (int)Math.round(
                               ((Double)event.getData().get("dividerLocation")).doubleValue());

                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        pane.setDividerLocation(divider);
                    }
                });

            }
        }
    };

    @Override
    public String getType() {
        return "SplitPane";
    }

    @Override
    public void handle(Handler parentHandler, Component component, PeerNode parent) {
        pane = (JSplitPane)component;
        super.handle(parentHandler, component, parent);
    }

    @Override
    protected Map<String, Object> doGetProperties(Component component) {
        Map<String, Object> props = super.doGetProperties(component);
        Border border = pane.getBorder();
        // Only a LineBorder contributes borderColor and borderWidth; other borders add neither
        // key.
        if (border != null && border instanceof LineBorder) {
            Color lineColor = ((LineBorder) border).getLineColor();
            // Components are floats from 0 to 1; pure red gives {1.0, 0.0, 0.0}.
            props.put("borderColor", lineColor.getRGBColorComponents(color));
            props.put("borderWidth", ((LineBorder) border ).getThickness());
        }

        // Any orientation other than VERTICAL_SPLIT is reported as horizontal.
        props.put("orientation",        pane.getOrientation() == JSplitPane.VERTICAL_SPLIT ?
                                        "vertical" : "horizontal");
        props.put("dividerLocation",    pane.getDividerLocation());
        props.put("dividerSize",        pane.getDividerSize());
        return props;
    }

    @Override
    protected void addPeerNodeListeners() {
        super.addPeerNodeListeners();
        peerNode.addEventListener("peerEvent", listener);
    }

    @Override
    protected void removePeerNodeListeners() {
        super.removePeerNodeListeners();
        peerNode.removeEventListener("peerEvent", listener);
    }
}
