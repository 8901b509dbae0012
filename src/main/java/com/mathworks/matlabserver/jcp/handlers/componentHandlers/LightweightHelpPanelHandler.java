/*
 * Mirrors a help panel into a peer node of type "IFrame", publishing the panel's current location
 * and whether that location is a connector URL. When handle runs, it stores the panel's inner
 * component either as an HTML renderer or as a plain JComponent. addEventListeners and
 * removeEventListeners then choose between page-change events and repaint observation, based on
 * which field was set. Both kinds of event only call markDirty.
 */
package com.mathworks.matlabserver.jcp.handlers.componentHandlers;

import com.mathworks.matlabserver.jcp.handlers.Handler;
import com.mathworks.matlabserver.jcp.utils.ObservableRepaintManager;
import com.mathworks.matlabserver.jcp.utils.RepaintListener;
import com.mathworks.matlabserver.jcp.utils.TextUtils;
import com.mathworks.mlwidgets.help.LightweightHelpPanel;
import com.mathworks.mlwidgets.html.HTMLRenderer;
import com.mathworks.mlwidgets.html.PageChangedListener;
import com.mathworks.peermodel.PeerNode;

import java.awt.Component;
import java.util.Map;

import javax.swing.JComponent;

public class LightweightHelpPanelHandler extends AbstractComponentHandler implements RepaintListener, PageChangedListener {

    private LightweightHelpPanel helpPanel;
    
    private JComponent browserView = null;
    private HTMLRenderer browserRenderer = null;
    
    public LightweightHelpPanelHandler() {
        super();
    }

    @Override
    public String getType() {
        return "IFrame";
    }

    @Override
    public void handle(Handler parentHandler, Component component, PeerNode parentNode) {
        // The cast throws ClassCastException if the component is not a LightweightHelpPanel.
        this.helpPanel = (LightweightHelpPanel) component;
        Component helpPanelComponent = this.helpPanel.getComponent();
        // Because of the else-if, this call assigns at most one of the two fields; a renderer is
        // preferred over the plain component view.
        if(helpPanelComponent instanceof HTMLRenderer) {
            browserRenderer = (HTMLRenderer) helpPanelComponent;
        } else if(helpPanelComponent instanceof JComponent) {
            browserView = (JComponent) helpPanelComponent;
        }

        // The fields are set before delegating, so they are already in place when the base handler
        // runs.
        super.handle(parentHandler, component, parentNode);
    }

    @Override
    protected Map<String, Object> doGetProperties(Component component) {
        Map<String, Object> props = super.doGetProperties(component);

        // When the location is null, neither key is added and only the base properties are
        // returned.
        String currentLocation = this.helpPanel.getCurrentLocation();
        if(currentLocation != null) {
            props.put("isConnector", TextUtils.isConnector(currentLocation));
            props.put("location", TextUtils.convertUrlToLocation(currentLocation));
        }

        return props;
    }


    @Override
    protected void addEventListeners() {
        super.addEventListeners();

        // removeEventListeners follows this same branch order, so a listener is detached from the
        // same source it was attached to. If neither field is set, no change is observed.
        if(this.browserRenderer != null) {
            this.browserRenderer.addPageChangedListener(this);
        } else if(this.browserView != null) {
            // If we don't get the renderer from the help panel - then fall back to observing repaints
            // on the component to determine if state has changed
            ObservableRepaintManager.getInstance().addRepaintListener(browserView, this);
        }
    }

    @Override
    protected void removeEventListeners() {
        super.removeEventListeners();

        if(this.browserRenderer != null) {
            this.browserRenderer.removePageChangedListener(this);
        } else if(this.browserView != null) {
            // If we don't get the renderer from the help panel - then fall back to observing repaints
            // on the component to determine if state has changed
            ObservableRepaintManager.getInstance().removeRepaintListener(browserView, this);
        }
    }

    @Override
    public void componentRepainted(JComponent component) {
        markDirty();
    }

    @Override
    public void pageChanged(PageChangedEvent pageChangedEvent) {
        markDirty();
    }
}
