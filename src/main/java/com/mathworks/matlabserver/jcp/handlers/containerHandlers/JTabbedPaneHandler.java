/*
 * Mirrors a JTabbedPane into the peer model: handle stores the pane, and the tab hooks use it to
 * match child components to tab indices, to add only tab content components as children, and to
 * fill each tab's title, tooltip and enabled flag. Pane properties add the insets and, for a
 * LineBorder, its type, color and thickness. Selection changes in the pane's model and repaints
 * reported by ObservableRepaintManager both call markDirty. handle must run before the tab and
 * listener methods, since they read tabbedPane.
 */
package com.mathworks.matlabserver.jcp.handlers.containerHandlers;

import com.mathworks.matlabserver.jcp.handlers.Handler;
import com.mathworks.matlabserver.jcp.utils.ObservableRepaintManager;
import com.mathworks.matlabserver.jcp.utils.RepaintListener;
import com.mathworks.peermodel.PeerNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Handler for JTabbedPanes.
 */
public class JTabbedPaneHandler extends AbstractTabContainerHandler implements RepaintListener {
    /**
     * Buffer that getRGBColorComponents fills and returns, so each properties map gets this
     * handler's single array, refilled on every call, rather than a new one.
     */
    private float[] color = new float[3];
    private JTabbedPane tabbedPane = null;
    private ChangeListener selectionChangeListener = new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
            markDirty();
        }
    };

    @Override
    protected void setSelectedIndex(int tabId) {
        tabbedPane.setSelectedIndex(tabId);
    }

    @Override
    protected int getSelectedIndex() {
        return tabbedPane.getSelectedIndex();
    }

    @Override
    protected Map<String, Object> doGetProperties(Component component) {
        Map<String, Object> props = super.doGetProperties(component);
        props.put("insets", ((JTabbedPane) component).getInsets());
        Border border = ((JTabbedPane) component).getBorder();
        // Only a LineBorder adds the border keys; any other border, or none, leaves just the
        // insets beyond the base properties.
        if (border != null && border instanceof LineBorder) {
            Color lineColor = ((LineBorder) border).getLineColor();
            props.put("borderType", "LineBorder");
            props.put("borderColor", lineColor.getRGBColorComponents(color));
            props.put("borderWidth", ((LineBorder) border).getThickness());
        }

        return props;
    }

    @Override
    public void handle(Handler parentHandler, Component component, PeerNode parent) {
        // Assigned before delegating so that any overridden hook reached from the base handle
        // already sees the pane.
        tabbedPane = (JTabbedPane) component;
        super.handle(parentHandler, component, parent);
    }

    /*
        Only children that are the content component of a tab are added.
    */
    @Override
    protected void doAddChild(Component child, PeerNode peerNode, Container container) {
        for (int i = 0; i < tabbedPane.getTabCount(); i++) {
            // Compares by identity with each tab's content, so components the pane holds that are
            // not tab content are skipped.
            if (tabbedPane.getComponentAt(i) == child) {
                super.doAddChild(child, peerNode, container);
            }
        }
    }

    @Override
    protected int getChildContentPaneProperties(Component child, Container container, Map<String, Object> tabProps) {
        // Fills tabProps and returns the tab index; for example, the content of the third tab
        // fills the properties for index 2 and returns 2.
        for (int i = 0; i < tabbedPane.getTabCount(); i++) {
            if (tabbedPane.getComponentAt(i) == child) {
                getChildProps(tabProps, i);
                return i;
            }
        }

        // Child is not any tab's content: tabProps stays untouched and index 0 is reported.
        return 0;
    }

    private void getChildProps(Map<String, Object> tabProps, int i) {
        tabProps.put("title", tabbedPane.getTitleAt(i));
        String tooltip = tabbedPane.getToolTipTextAt(i);
        // The tooltip key is written only when a tooltip is set, while title and enabled are
        // always written.
        if (tooltip != null) {
            tabProps.put("tooltip", tooltip);
        }
        tabProps.put("enabled", tabbedPane.isEnabledAt(i));
    }

    @Override
    protected void getChildContentPaneProperties(int i, Container container, Map<String, Object> tabProps) {
        // Out-of-range indexes, such as -1 when no tab is selected, leave tabProps unchanged.
        if(i >= 0 && i < tabbedPane.getTabCount()) {
            getChildProps(tabProps, i);
        }
    }

    @Override
    protected void addEventListeners() {
        super.addEventListeners();
        // The same listener instance is removed in removeEventListeners, so a tab switch marks the
        // handler dirty only while listeners are attached.
        tabbedPane.getModel().addChangeListener(selectionChangeListener);
        ObservableRepaintManager.getInstance().addRepaintListener(tabbedPane,this);
    }

    @Override
    protected void removeEventListeners() {
        super.removeEventListeners();
        tabbedPane.getModel().removeChangeListener(selectionChangeListener);
        ObservableRepaintManager.getInstance().removeRepaintListener(tabbedPane,this);
    }

    @Override
    public void componentRepainted(JComponent component) {
        markDirty();
    }

}
