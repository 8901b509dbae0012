/*
 * Exposes a Swing slider through the shared bounded-range handling, and adds tick, snapping,
 * label, track and inversion settings to the inherited properties. The slider is cached in handle
 * before delegating, and the property, orientation and model overrides all read that field. Tick
 * labels are flattened into a map from integer position to label text.
 */
package com.mathworks.matlabserver.jcp.handlers.componentHandlers;

import com.mathworks.matlabserver.jcp.handlers.Handler;
import com.mathworks.peermodel.PeerNode;

import java.awt.Component;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BoundedRangeModel;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;

/**
 * <b>PeerNode Type:</b> "Slider" <br><br>
 *
 * <b>PeerNode Properties:</b><br>
 *
 * Name                Type
 * showTicks           boolean
 * minorTickSpacing    int
 * majorTickSpacing    int
 * snapToTicks         boolean
 * showLabels          boolean
 * labels              Map
 * showTrack           boolean
 * inverted            boolean<br>
 */
public class JSliderHandler extends AbstractBoundedRangeHandler {

    private JSlider slider;

    public String getType() {
        return "Slider";
    }

    @Override
    public void handle(Handler parentHandler, Component component, PeerNode parentNode) {
        slider = (JSlider) component;
        super.handle(parentHandler, component, parentNode);
    }

    @Override
    protected Map<String, Object> doGetProperties(Component component) {
        Map<String, Object> props = super.doGetProperties(component);
        
        props.put("showTicks", slider.getPaintTicks());
        props.put("minorTickSpacing", slider.getMinorTickSpacing());
        props.put("majorTickSpacing", slider.getMajorTickSpacing());
        props.put("snapToTicks", slider.getSnapToTicks());
        props.put("showLabels", slider.getPaintLabels());
        // Labels are sent only when they are painted and a label table exists; otherwise the
        // "labels" key is absent.
        if(slider.getPaintLabels() && slider.getLabelTable() != null){
            Enumeration keys;
            keys = slider.getLabelTable().keys();
            Map<Integer, String> labels = new HashMap<Integer, String>();
            // For example, a table mapping 0 to a JLabel "Low" and 100 to a JLabel "High" yields
            // {0="Low", 100="High"}. A value that is not a JLabel is printed and left out of the
            // map.
            while( keys.hasMoreElements() ){
                Object key = keys.nextElement();
                Object value = slider.getLabelTable().get(key);
                if(value instanceof JLabel){
                    // Each key of the label table is cast to Integer.
                    labels.put((Integer) key, ((JLabel) value).getText());
                } else {
                    System.out.println("Unsupported tick label type: "+value.toString());
                }
                
            }
            props.put("labels", labels);
        }
        props.put("showTrack", slider.getPaintTrack());
        props.put("inverted", slider.getInverted());

        return props;
    }

    @Override
    protected String getOrientation(Component component) {
        // Any orientation other than HORIZONTAL is reported as "vertical", the reverse default of
        // the scroll-bar handler.
        if(slider.getOrientation() == SwingConstants.HORIZONTAL)
            return "horizontal"; 
        else 
            return "vertical";
    }

    @Override
    protected BoundedRangeModel getModel(Component component) {
        return slider.getModel();
    }
}
