/*
 * Exposes a Swing scroll bar to the peer model through the shared bounded-range handling. It adds
 * the block and unit increments to the inherited properties, supplies the scroll bar's own model,
 * and maps its orientation to a string. The scroll bar is cached in handle before delegating,
 * because the overrides read only that field, not their component argument.
 */
package com.mathworks.matlabserver.jcp.handlers.componentHandlers;

import com.mathworks.matlabserver.jcp.handlers.Handler;
import com.mathworks.peermodel.PeerNode;

import java.awt.Component;
import java.util.Map;

import javax.swing.BoundedRangeModel;
import javax.swing.JScrollBar;
import javax.swing.SwingConstants;

public class JScrollBarHandler extends AbstractBoundedRangeHandler {

    private JScrollBar scrollBar;

    public String getType() {
        return "ScrollBar";
    }

    @Override
    public void handle(Handler parentHandler, Component component, PeerNode parentNode) {
        scrollBar = (JScrollBar) component;
        super.handle(parentHandler, component, parentNode);
    }

    @Override
    protected Map<String, Object> doGetProperties(Component component) {
        Map<String, Object> props = super.doGetProperties(component);
        
        props.put("blockIncrement", scrollBar.getBlockIncrement());
        props.put("unitIncrement", scrollBar.getUnitIncrement());
        
        return props;
    }
    
    @Override
    protected String getOrientation (Component component) {
        // Any orientation other than VERTICAL is reported as "horizontal".
        if(scrollBar.getOrientation() == SwingConstants.VERTICAL)
            return "vertical";
        else
            return "horizontal";
    }
    
    @Override
    protected BoundedRangeModel getModel (Component component) {
        return scrollBar.getModel();
    }    
    
}
