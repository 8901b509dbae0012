/*
 * Handles a closable group built from an inner JPanel at child index 0 and a JButton at child
 * index 1. handle records both along with the outer component, then passes the inner panel, not
 * the outer one, to the base handler. The button's text becomes the "title" property, and
 * ownsComponent claims the outer component, the panel and the button. Property changes on the
 * panel or button, and show or hide events, all call markDirty. handle must run first, since the
 * other methods read the fields it sets.
 */
package com.mathworks.matlabserver.jcp.handlers.containerHandlers;

import com.mathworks.matlabserver.jcp.handlers.Handler;
import com.mathworks.peermodel.PeerNode;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class OptimClosablePanelHandler extends JPanelHandler implements PropertyChangeListener {
    private JPanel panel;
    private JButton button;
    private Component groupPanel;

    @Override
    public String getType() {
        return "ClosablePanel";
    }

    @Override
    public void handle(Handler parentHandler, Component component, PeerNode parent) {
        // The casts assume this child order; any other layout of the group throws a
        // ClassCastException here.
        panel = (JPanel) ((JComponent) component).getComponent(0);
        button = (JButton) ((JComponent)component).getComponent(1);
        groupPanel = component;
        super.handle(parentHandler, panel, parent);
    }

    @Override
    protected Map<String, Object> doGetProperties(Component component) {
        Map<String, Object> props = super.doGetProperties(component);
        props.put("title", button.getText());
        return props;
    }

    @Override
    public boolean ownsComponent(Component component) {
        // Claiming all three parts lets the button and outer wrapper count as belonging to this
        // handler, although only the inner panel was passed on.
        return groupPanel.equals(component) || panel.equals(component) || button.equals(component);
    }

    @Override
    protected void addEventListeners() {
        super.addEventListeners();
        panel.addPropertyChangeListener(this);
        button.addPropertyChangeListener(this);
    }

    @Override
    protected void removeEventListeners() {
        super.removeEventListeners();
        panel.removePropertyChangeListener(this);
        button.removePropertyChangeListener(this);
    }

    @Override
    protected void doComponentShown() {
        markDirty();
    }

    @Override
    protected void doComponentHidden() {
        markDirty();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        markDirty();
    }

}
