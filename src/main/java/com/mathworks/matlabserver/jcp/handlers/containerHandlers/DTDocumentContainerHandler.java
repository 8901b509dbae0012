/*
 * Tab container handler for a desktop document container whose documents are reached through
 * reflection. A declared getDocuments method gives the ordered DTClient list. An fMaximizedPane
 * field, when set, gives the pane whose children are processed and listened to. Only children of
 * class DTClientFrame become tabs. For each one, the handler listens for item changes, which mark
 * it dirty, and for property changes on the document's component, so that title changes are copied
 * to the matching tab node. Tab indices everywhere are positions in the getDocuments list.
 * Reflection failures are swallowed and fall back to an empty list or to index 0.
 */
package com.mathworks.matlabserver.jcp.handlers.containerHandlers;

import com.mathworks.matlabserver.jcp.utils.ReflectionUtils;
import com.mathworks.peermodel.PeerNode;
import com.mathworks.widgets.desk.DTClient;

import java.awt.Component;
import java.awt.Container;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

public class DTDocumentContainerHandler extends AbstractTabContainerHandler implements ItemListener, PropertyChangeListener {

    @Override
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {

        // Listen to changes in a document's title and refresh the upstream tab title

        String property = propertyChangeEvent.getPropertyName();

        if (!property.equalsIgnoreCase("title")) {
            return;
        }

        // With no child nodes there is no tab to update.
        if (!peerNode.hasChildren()) {
            return;
        }

        int i = 0;
        String ToolTip = null;
        List<DTClient> documents = getDocuments(this.container);
        // Finds the position of the document whose component fired the event; if none matches, i
        // ends equal to documents.size(), which the next check rejects.
        for (DTClient client : documents) {
            if (client.getComponent() == propertyChangeEvent.getSource()) {
                ToolTip = client.getTitle();
                break;
            }
            i++;
        }
        if (i >= documents.size()) return;

        // Child node i is taken to be document i; the title comes from the event's new value, and
        // the tooltip comes from the client's full title.
        peerNode.getChild(i).setProperty("title", propertyChangeEvent.getNewValue());
        peerNode.getChild(i).setProperty("tooltip", ToolTip);

    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        markDirty();
    }

    @Override
    protected void doAddChild(Component child, PeerNode peerNode, Container container) {

        // Get the child document and add a property change listener to it
        try {
            // Matched by exact class name, so any other child gets no tab node, handler or
            // listeners.
            if (child.getClass().getName().equals("com.mathworks.widgets.desk.DTClientFrame")) {
                // The tab node and handler are created before the listeners are added; if the
                // reflection below throws, the exception is swallowed and the tab exists without a
                // title listener.
                super.doAddChild(child, peerNode, container);
                ((ItemSelectable) child).addItemListener(this);

                Method getOccupant = child.getClass().getDeclaredMethod("getOccupant");
                getOccupant.setAccessible(true);

                // getOccupant is invoked reflectively even when not public; the component of its
                // DTClient is the source whose title property changes are tracked.
                Component component = ((DTClient) getOccupant.invoke(child)).getComponent();
                component.addPropertyChangeListener(this);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    protected void doRemoveChild(Component child) {

        // Stop listening to a document's title change once it is removed
        try {
            if (child.getClass().getName().equals("com.mathworks.widgets.desk.DTClientFrame")) {
                // Removal mirrors addition: the child handler is destroyed first, then both
                // listeners are detached.
                super.doRemoveChild(child);
                ((ItemSelectable) child).removeItemListener(this);

                Method getOccupant = child.getClass().getDeclaredMethod("getOccupant");
                getOccupant.setAccessible(true);

                Component component = ((DTClient) getOccupant.invoke(child)).getComponent();
                component.removePropertyChangeListener(this);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    protected void addContainerListener(Container container) {
        // Container events are taken from the maximized pane when there is one, matching where
        // processChildren reads children from.
        container = getMaximizedPane(container);
        if (container != null) super.addContainerListener(container);
    }

    @Override
    protected void removeContainerListener(Container container) {
        container = getMaximizedPane(container);
        if (container != null) super.removeContainerListener(container);
    }

    @Override
    protected void setSelectedIndex(final int tabId) {
        List<DTClient> documents = getDocuments(component);
        // An id past the end of the list, for example 5 with 3 documents, is ignored.
        if (documents.size() > tabId) {
            documents.get(tabId).setSelected(true);
        }
    }

     @Override
     protected void closeTab(final int tabId) {
         // Runs later on the Swing thread and reads the document list at that time, so an index
         // past the end by then does nothing.
         SwingUtilities.invokeLater(new Runnable() {
             @Override
             public void run() {
                 List<DTClient> documents = getDocuments(component);
                 if (documents.size() > tabId) {
                     documents.get(tabId).close();
                }
            }
        });
     }


    @Override
    protected int getChildContentPaneProperties(Component child, Container container, Map<String, Object> tabProps) {

        // Get the child document container, and ensure that we always point to the tab itself
        try {
            List<DTClient> documents = getDocuments(container);

            // A frame is replaced by its occupant's component, because documents are matched by
            // identity with DTClient.getComponent.
            if (child.getClass().getName().equals("com.mathworks.widgets.desk.DTClientFrame")) {
                Method getOccupant = child.getClass().getDeclaredMethod("getOccupant");
                getOccupant.setAccessible(true);
                child = ((DTClient) getOccupant.invoke(child)).getComponent();
            }

            int i = 0;
            for (DTClient client : documents) {
                if (client.getComponent() == child) {
                    getChildProps(client, tabProps);
                    // Returns the document's position; the third document gives 2, which becomes
                    // the tab node's insertion index.
                    return i;
                }
                i++;
            }
        } catch (Exception ignore) {
        }
        // An unmatched child or a reflection failure gives index 0, with tabProps left unfilled.
        return 0;
    }

    @Override
    protected void getChildContentPaneProperties(int i, Container container, Map<String, Object> tabProps) {
        List<DTClient> documents = getDocuments(container);
        // An out-of-range index leaves tabProps empty, so the caller sets an empty property map on
        // that node.
        if (i < 0 || i >= documents.size()) {
            return;
        }
        getChildProps(documents.get(i), tabProps);
    }

    private void getChildProps(DTClient client, Map<String, Object> tabProps) {
        tabProps.put("title", client.getShortTitle());
        String tooltip = client.getTitle();
        // The title is always set; the tooltip only when the full title is non-null.
        if (tooltip != null) tabProps.put("tooltip", tooltip);
        // Every document tab is reported as closable.
        tabProps.put("closable", true);
    }

    @Override
    protected int getSelectedIndex() {

        Object maxPane = getMaximizedPane(component);
        // The visible document is read from a field of the maximized pane, or of the component
        // itself, and matched by identity; if nothing matches, index 0 is reported.
        Object visibleClient = ReflectionUtils.getFieldValue(maxPane, "fVisibleDocument");
        List<DTClient> clients = getDocuments(component);

        for (int i = 0; i < clients.size(); i++) {
            if (clients.get(i) == visibleClient) {
                return i;
            }
        }

        return 0;
    }

    @Override
    protected void processChildren(Container container) {
        // Children come from the maximized pane, but the original container is still passed along,
        // because tab property lookups call getDocuments on it.
        for (Component component : getMaximizedPane(container).getComponents()) {
            doAddChild(component, peerNode, container);
        }
    }

    private Container getMaximizedPane(Component component) {
        Container maxPane = (Container) ReflectionUtils.getFieldValue(component, "fMaximizedPane");
        // When the field value is null, the component itself is used.
        return maxPane == null ? (Container) component : maxPane;
    }

    private List<DTClient> getDocuments(Component component) {
        try {
            Method getDocuments = component.getClass().getDeclaredMethod("getDocuments");
            getDocuments.setAccessible(true);
            // Unchecked cast; any reflection failure yields a new empty list, so every index
            // lookup falls through to its default.
            return (List<DTClient>) getDocuments.invoke(component);
        } catch (Exception ignore) {
        }
        return new ArrayList<DTClient>();
    }
}
