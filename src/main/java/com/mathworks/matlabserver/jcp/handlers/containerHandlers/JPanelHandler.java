/*
 * Mirrors a Swing panel as a "Panel" container, adding its border description to the base
 * properties through BorderUtils.
 */
package com.mathworks.matlabserver.jcp.handlers.containerHandlers;

import com.mathworks.matlabserver.jcp.handlers.Handler;
import com.mathworks.matlabserver.jcp.utils.BorderUtils;
import com.mathworks.peermodel.PeerNode;

import java.awt.Component;
import java.util.Map;

import javax.swing.JComponent;

public class JPanelHandler extends AbstractContainerHandler {
    private JComponent  panel;

    @Override
    public String getType() {
        return "Panel";
    }

    @Override
    public void handle(Handler parentHandler, Component component, PeerNode parent) {
        // The cast requires a JComponent; doGetProperties reads the border from this field.
        panel = (JComponent) component;
        super.handle(parentHandler, component, parent);
    }

    @Override
    protected Map<String, Object> doGetProperties(Component component) {
        Map<String, Object> props = super.doGetProperties(component);
        BorderUtils.addBorderProperties(component, panel.getBorder(), props);
        return props;
    }
}
