/*
 * Base class for tab containers: each child component gets its own "ContentPane" peer node, filled
 * from tab properties that the subclass supplies, and the child's handler is built beneath that
 * node. Peer events flow back to Swing. A "closeTab" peer event on a tab node calls closeTab, and
 * a "selectedIndex" property set on this handler's node calls setSelectedIndex, both run later on
 * the Swing event thread. When a tab node reports "childRemoved", its close-tab observer is
 * detached and the node destroyed. doGetProperties also refreshes every existing tab node's
 * properties by position.
 */
package com.mathworks.matlabserver.jcp.handlers.containerHandlers;

import com.mathworks.matlabserver.jcp.handlers.Handler;
import com.mathworks.peermodel.PeerNode;
import com.mathworks.peermodel.events.Event;
import com.mathworks.peermodel.events.Observer;

import java.awt.Component;
import java.awt.Container;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

public abstract class AbstractTabContainerHandler extends AbstractContainerHandler {

    /**
     * Only "closeTab" events act; the tab id arrives as a Double and is truncated to int, so 2.0
     * closes tab 2.
     */
    private Observer peerEventListener = new Observer() {
        @Override
        public void handle(final Event event) {
            if (event.getData().get("type").equals("closeTab")) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        final double tabId = (Double)(event.getData().get("tabId"));
                        closeTab((int)tabId);
                    }
                });
            }
        }
    };

    /**
     * Acts only when the "selectedIndex" key is set. The value is read back from the target node's
     * property, not from the event, and is narrowed from Double to int, so 1.0 selects index 1.
     */
    private Observer propertySetListener = new Observer() {
        @Override
        public void handle(final Event event) {
            final String key = event.getData().get("key").toString();
            if (key.equals("selectedIndex")) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        setSelectedIndex((int)((double)((Double)event.getTarget().getProperty("selectedIndex"))));
                    }
                });
            }
        }
    };

    /**
     * Registered on each tab node; the peer-event observer is removed before the node is
     * destroyed.
     */
    private Observer childRemovedListener = new Observer() {
        @Override
        public void handle(Event event) {
            event.getTarget().removeEventListener("peerEvent", peerEventListener);
            event.getTarget().destroy();
        }
    };

    @Override
    public String getType() {
        return "TabContainer";
    }

    protected abstract void setSelectedIndex(int index);

    protected void closeTab(int tabId) {
        // Do nothing by default
    }

    /**
     * Contract: fill tabProps for the given child and return its tab index, which becomes the
     * insertion position of the new ContentPane node.
     */
    protected abstract int getChildContentPaneProperties(Component child, Container container, Map<String, Object> tabProps);

    /**
     * Index-based variant, used to refresh the properties of tab nodes that already exist.
     */
    protected abstract void getChildContentPaneProperties(int tabId, Container container, Map<String, Object> tabProps);

    protected abstract int getSelectedIndex();

    /**
     * The listener put on each tab node for its peer events.
     */
    protected Observer getPeerEventListener() {
        return peerEventListener;
    }

    /**
     * The listener put on this handler's peer node for its property changes.
     */
    protected Observer getPropertySetListener() {
        return propertySetListener;
    }

    @Override
    public void handle(Handler parentHandler, Component component, PeerNode parent) {
        super.handle(parentHandler, component, parent);
        // Added only after super.handle returns, so the initial children are already in place
        // before selection changes from the peer are handled.
        this.peerNode.addEventListener("propertySet", getPropertySetListener());
    }

    @Override
    protected Map<String, Object> doGetProperties(Component component) {
        Map<String, Object> props = super.doGetProperties(component);
        // Stored as a double, matching the Double that the property listener reads back.
        props.put("selectedIndex", (double)getSelectedIndex());
        props.remove("background");

        if (getPeerNode() != null) {

            List<PeerNode> children = getPeerNode().getChildren();

            // Tab nodes are matched to tabs purely by position, so node i receives the properties
            // of tab i.
            for (int i = 0; i < children.size(); i++) {
                Map<String, Object> tabProps = new HashMap<String, Object>();
                getChildContentPaneProperties(i, container, tabProps);
                children.get(i).setProperties(tabProps);
            }
        }

        return props;
    }

    @Override
    protected void doAddChild(Component child, PeerNode peerNode, Container container) {
        Map<String, Object> tabProps = new HashMap<String, Object>();
        // The returned index becomes the position of the new ContentPane node among this node's
        // children.
        int i = getChildContentPaneProperties(child, container, tabProps);
        PeerNode childNode = peerNode.addChild("ContentPane", tabProps, i);
        childNode.addEventListener("peerEvent", getPeerEventListener());
        childNode.addEventListener("childRemoved", childRemovedListener);
        // The child's own handler is built under childNode rather than under this handler's node,
        // which gives the two-level tab and content structure.
        super.doAddChild(child, childNode, container);
    }

}
