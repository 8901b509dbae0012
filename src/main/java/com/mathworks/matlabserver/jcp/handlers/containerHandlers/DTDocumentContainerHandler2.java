/*
 * Mirrors a desktop document container into a peer node tree and applies peer requests back to it.
 * handle captures the desktop and the frame group title, and later calls use both to read or set
 * the arrangement, tab edge and tab shrinking. Children are the client frames found in the
 * container's arranger, reached through reflection on non-public methods and fields. Each added
 * frame gets an item listener that marks the handler dirty, and its occupant component gets a
 * property listener that pushes title changes to the matching peer child. Peer events and property
 * sets are queued to the Swing event thread, where regions are turned into tile numbers and tabs
 * are looked up by tab order within a tile.
 */
package com.mathworks.matlabserver.jcp.handlers.containerHandlers;

import com.mathworks.matlabserver.jcp.handlers.Handler;
import com.mathworks.matlabserver.jcp.utils.ReflectionUtils;
import com.mathworks.mlservices.MatlabDesktopServices;
import com.mathworks.peermodel.PeerNode;
import com.mathworks.peermodel.events.Event;
import com.mathworks.peermodel.events.Observer;
import com.mathworks.widgets.desk.DTClient;
import com.mathworks.widgets.desk.DTDocumentTabs;
import com.mathworks.widgets.desk.DTLocation;
import com.mathworks.widgets.desk.DTMultipleClientFrame;
import com.mathworks.widgets.desk.DTTiledPane;
import com.mathworks.widgets.desk.DTTitleBar;
import com.mathworks.widgets.desk.Desktop;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.ItemSelectable;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import sun.reflect.generics.reflectiveObjects.NotImplementedException;

public class DTDocumentContainerHandler2 extends AbstractTabContainerHandler implements ItemListener, PropertyChangeListener
{
    // Multi-client frame property
    private static final int SERVER_ARRANGEMENT_TILED = 2;

    /**
     * Arrangement codes exchanged with the peer are no split, side by side and stacked.
     * getArrangement and setArrangement translate between these codes and the desktop's own
     * arrangement value.
     */
    private static final int CLIENT_ARRANGEMENT_NOSPLIT = 0;
    private static final int CLIENT_ARRANGEMENT_LEFTRIGHT = 1;
    private static final int CLIENT_ARRANGEMENT_TOPBOTTOM = 2;

    /**
     * Name of the group that owns the wrapped frame, set in handle. The desktop calls for
     * arrangement, tiled dimension, tab edge and tab shrinking are all keyed by this name.
     */
    private String frameGroupTitle;
    private Desktop desktop;
    /**
     * Head of the listener chain built in addContainerListener, kept so removeContainerListener
     * can detach the same instance.
     */
    private ContainerListener documentsListener;

    @Override
    public void handle(Handler parentHandler, Component component, PeerNode parent)
    {
        desktop = MatlabDesktopServices.getDesktop();

        // The frame is read from the component's fFrame field by reflection, and the cast expects
        // that field to hold a DTMultipleClientFrame.
        DTMultipleClientFrame frame = (DTMultipleClientFrame) ReflectionUtils.getFieldValue(component, "fFrame");

        frameGroupTitle = frame.getGroup().getName();
        // Both fields are set before the inherited handling, so any property read it triggers
        // already sees the desktop and the group title.
        super.handle(parentHandler, component, parent);
    }

    @Override
    public void propertyChange(PropertyChangeEvent propertyChangeEvent)
    {
        String property = propertyChangeEvent.getPropertyName();
        // Only title changes are handled, and only once the peer node has children that can be
        // updated.
        if (property.equalsIgnoreCase("title") && peerNode.hasChildren())
        {
            // Find a child ID for this title, if modified
            int i = 0;
            // The document's position in getDocuments is used as the peer child index. For
            // example, a retitled third document updates child 2 with the new title and with the
            // client's full title as tooltip.
            List<DTClient> documents = getDocuments(container);
            for (DTClient client : documents)
            {
                if (client.getComponent() == propertyChangeEvent.getSource())
                {
                    peerNode.getChild(i).setProperty("title", propertyChangeEvent.getNewValue());
                    peerNode.getChild(i).setProperty("tooltip", client.getTitle());
                    return;
                }
                i++;
            }
        }
    }

    @Override
    protected Map<String, Object> doGetProperties(Component component)
    {
        Map<String, Object> props = super.doGetProperties(component);
        // The arrangement is recomputed from the desktop on each property read rather than cached.
        props.put("arrangement", getArrangement(desktop, frameGroupTitle));
        return props;
    }

    @Override
    protected Observer getPeerEventListener()
    {
        return new Observer()
        {
            public void handle(final Event event)
            {
                // Only closeTab events are acted on, and the close itself runs later on the Swing
                // event thread.
                if (event.getData().get("type").equals("closeTab"))
                {

                    SwingUtilities.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (event.getData().containsKey("index")) // Closing by index
                            {
                                // An index counts tabs within the region's tile. For example,
                                // region "bottom" gives tile 1, and index 0 then closes the first
                                // document located in tile 1. An unknown region gives tile -1, so
                                // the index counts across all documents.
                                int index = ((Number) event.getData().get("index")).intValue();
                                int tile = toTileId(event.getData().get("region").toString());
                                closeTab(component, tile, index);
                            }
                            else // Closing by title
                            {
                                // Closing by title goes through closeTab, which queues another
                                // invokeLater, so the document closes on a later pass of the event
                                // thread.
                                closeTab(component, event.getData().get("title").toString());
                            }
                        }
                    });

                }
            }
        };
    }

    @Override
    protected Observer getPropertySetListener()
    {
        return new Observer()
        {
            public void handle(final Event event)
            {
                // The key names the peer property that changed; each branch reads the new value
                // back from the target node rather than from the event data.
                String key = event.getData().get("key").toString();
                if (key.equals("selectedIndex"))
                {
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // A missing region becomes the empty string, which toTileId maps to
                            // -1, meaning all tiles.
                            String region = event.getTarget().getProperty("region") != null ? event.getTarget().getProperty("region").toString() : "";
                            int tile = toTileId(region);
                            int selectedIndex = ((Number) event.getTarget().getProperty("selectedIndex")).intValue();
                            // The peer's selectedIndex is a position within the tile, resolved the
                            // same way getDocument counts tabs.
                            setSelectedIndex(component, tile, selectedIndex);
                        }
                    });
                }
                else if (key.equals("tabPosition"))
                {
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            String region = event.getTarget().getProperty("region") != null ? event.getTarget().getProperty("region").toString() : "";
                            int tile = toTileId(region);
                            int position = ((Number) event.getTarget().getProperty("tabPosition")).intValue();
                            // The position is applied to one tile's tab bar in a tiled layout, or
                            // to the whole group otherwise.
                            setTabPosition(component, desktop, frameGroupTitle, tile, position);
                        }
                    });
                }
                else if (key.equals("arrangement"))
                {
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (event.getTarget().getProperty("arrangement") instanceof String)
                            {
                                // "resetSelected" defaults to true when the property is not set.
                                boolean resetSelected = event.getTarget().getProperty("resetSelected") != null ? (boolean) event.getTarget().getProperty("resetSelected") : true;
                                // Only a string value is applied. It is parsed as one of the
                                // client codes 0, 1 or 2, and a non-numeric string throws
                                // NumberFormatException inside the queued task.
                                setArrangement(component, Integer.parseInt((String) event.getTarget().getProperty("arrangement")), resetSelected);
                            }
                        }
                    });
                }
                else if (key.equals("shrinkTabsToFit"))
                {
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The setting applies to the whole frame group, not to a single tile.
                            desktop.setShrinkTabsToFit(frameGroupTitle, (Boolean) event.getTarget().getProperty("shrinkTabsToFit"));
                        }
                    });
                }
                else if (key.equals("splitterPosition"))
                {
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Get split specified by user
                            float splitterPosition = ((Number) event.getTarget().getProperty("splitterPosition")).floatValue();
                            float lastReferenceDimension = ((Number) event.getTarget().getProperty("lastReferenceDimension")).floatValue();
                            // The splitter position becomes a fraction of the reference size. For
                            // example, 300 of 1200 gives 0.25, so the first column or row gets
                            // 0.25 and the second gets 0.75.
                            float fraction = splitterPosition / lastReferenceDimension;

                            // A grid more than one column wide is treated as side by side, so
                            // column widths are set; otherwise row heights are set. The arranger
                            // is cast to DTTiledPane in both cases.
                            if (((DTTiledPane) (Object) getArranger(component)).getGridSize().width > 1)
                            {
                                // Side by side layout
                                ((DTTiledPane) (Object) getArranger(component)).setColumnWidths(new float[]{fraction, 1-fraction});
                            }
                            else
                            {
                                // Top and bottom layout
                                ((DTTiledPane) (Object) getArranger(component)).setRowHeights(new float[]{fraction, 1-fraction});
                            }
                        }
                    });
                }
            }
        };
    }


    @Override
    protected void addContainerListener(Container container)
    {
        // getArranger falls back to the container itself when the component reports no arranger.
        Container pane = getArranger(container);

        if (pane != null)
        {
            // DTTiledPane (when more than 1 doc)
            //    DTTiledPane.TabbedPane
            //        DTDocumentTabs
            //    DTClientFrame
            //        DTClientFrameLayer
            //            DTClientFrameContainer
            //                DocumentContentPanel
            //                    Component
            super.addContainerListener(pane);
        }
        // Docs may be added/removed to container
        container.addContainerListener(documentsListener =
                new ChildContainerListener(this, "com.mathworks.widgets.desk.DTTiledPane",
                        new ChildContainerListener(this, "com.mathworks.widgets.desk.DTTiledPane$TabbedPane",
                                new ChildContainerListener(this, "com.mathworks.widgets.desk.DTClientFrame", null){
                                    @Override
                                    public void componentAdded(ContainerEvent e)
                                    {
                                        super.componentAdded(e);
                                    }
                                })
                        )
        );
    }

    @Override
    protected void removeContainerListener(Container container)
    {
        // Undoes addContainerListener: the inherited listener comes off the arranger, and the
        // stored chain head comes off the container.
        Container pane = getArranger(container);

        if (pane != null)
        {
            super.removeContainerListener(pane);
        }
        container.removeContainerListener(documentsListener);
    }

    @Override
    protected void processChildren(Container container)
    {
        // Children are taken from the arranger, not from the container; doAddChild keeps only the
        // client frames among them.
        for (Component child : getArranger(container).getComponents())
        {
            doAddChild(child, peerNode, container);
        }
    }

    @Override
    protected void doAddChild(Component child, PeerNode peerNode, Container container)
    {
        // Any exception, including one from the reflective occupant lookup, is ignored, and steps
        // already completed stay in place.
        try
        {
            // Only DTClientFrame children are added. A frame is skipped if its occupant's component
            // is already tracked by this handler.
            if (child.getClass().getName().equals("com.mathworks.widgets.desk.DTClientFrame") && !isTracked(child))
            {
                super.doAddChild(child, peerNode, container);
                ((ItemSelectable) child).addItemListener(this); // listen to selection changes
                // getOccupant is not public, so it is called reflectively to reach the component
                // whose title changes are followed.
                Method getOccupant = child.getClass().getDeclaredMethod("getOccupant");
                getOccupant.setAccessible(true);
                Component component = ((DTClient) getOccupant.invoke(child)).getComponent();
                component.addPropertyChangeListener(this); // listen to title changes and update corresponding peerNode's title
            }
        }
        catch (Exception ignore)
        {
        }
    }

    @Override
    protected void doRemoveChild(Component child)
    {
        try
        {
            // Here component is the handler's wrapped container; inside the block a local variable
            // of the same name holds the occupant's component.
            if (child.getClass().getName().equals("com.mathworks.widgets.desk.DTClientFrame")
                    && !(boolean) ReflectionUtils.getFieldValue(component, "fIsChangingArrangement")) // Skip removals caused by an arrangement change
            {
                // Listeners come off the same frame and occupant component they were added to in
                // doAddChild.
                super.doRemoveChild(child);
                ((ItemSelectable) child).removeItemListener(this); // remove selection change listeners
                Method getOccupant = child.getClass().getDeclaredMethod("getOccupant");
                getOccupant.setAccessible(true);
                Component component = ((DTClient) getOccupant.invoke(child)).getComponent();
                component.removePropertyChangeListener(this); // remove title change listeners
            }
        }
        catch (Exception ignore)
        {
        }
    }

    @Override
    protected int getChildContentPaneProperties(Component child, Container container, Map<String, Object> tabProps)
    {
        // Unwraps a client frame to its occupant's component, then returns that component's
        // position in getDocuments and fills tabProps from its client. A child that matches no
        // document, or any exception, returns 0 and leaves tabProps untouched.
        try
        {
            List<DTClient> documents = getDocuments(container);
            if (child.getClass().getName().equals("com.mathworks.widgets.desk.DTClientFrame"))
            {
                Method getOccupant = child.getClass().getDeclaredMethod("getOccupant");
                getOccupant.setAccessible(true);
                child = ((DTClient) getOccupant.invoke(child)).getComponent();
            }
            int i = 0;
            for (DTClient client : documents)
            {
                if (client.getComponent() == child)
                {
                    getChildProps(client, tabProps);
                    return i;
                }
                i++;
            }
        }
        catch (Exception ignore)
        {
        }

        return 0;
    }

    @Override
    protected void getChildContentPaneProperties(int i, Container container, Map<String, Object> tabProps)
    {
        List<DTClient> documents = getDocuments(container);
        // An out-of-range index, including any index when there are no documents, leaves tabProps
        // unchanged.
        if (i < 0 || i >= documents.size())
            return;

        getChildProps(documents.get(i), tabProps);
    }

    @Override
    protected void setSelectedIndex(int tabId)
    {
        // Selection is handled by setSelectedIndex(Component component, int tile, int index) instead.
        // Throwing this exception will serve to remind anyone who tries to access this method that they should use that one.
        throw new NotImplementedException();
    }

    @Override
    protected int getSelectedIndex()
    {
        // Delegates to the static lookup, which returns the selected document's position within
        // its own tile.
        return getSelectedIndex(this.component);
    }

    @Override
    public void itemStateChanged(ItemEvent e)
    {
        // A selection change on any tracked frame only marks the handler dirty.
        markDirty();
    }

    @Override
    public String getType()
    {
        return "DocumentContainer";
    }

    /**
     * Container listener that acts only on children whose class name equals childClass. On add, it
     * registers the handler's inherited container listener on the child, plus the next chain
     * listener if one is set. On remove, it takes off only the inherited listener.
     */
    private class ChildContainerListener implements ContainerListener
    {
        protected DTDocumentContainerHandler2 containerHandler;
        private String childClass;
        /**
         * Next level of the chain, or null for the last level.
         */
        private ChildContainerListener childListener;

        public ChildContainerListener(DTDocumentContainerHandler2 handler, String childClassName, ChildContainerListener listener)
        {
            containerHandler = handler;
            childClass = childClassName;
            childListener = listener;
        }

        public boolean match(ContainerEvent e)
        {
            // Compares exact class names, so subclasses of the named class do not match.
            return e.getChild().getClass().getName().equals(childClass);
        }

        @Override
        public void componentAdded(ContainerEvent e)
        {
            if (match(e))
            {
                containerHandler.addChildContainerListener((Container) e.getChild());
                if (childListener != null)
                {
                    ((Container) e.getChild()).addContainerListener(childListener);
                }
            }
        }

        @Override
        public void componentRemoved(ContainerEvent e)
        {
            if (match(e))
            {
                containerHandler.removeChildSuperContainerListener((Container) e.getChild());
            }
        }
    }

    /**
     * Exposes the inherited addContainerListener to the listener chain; the overriding version
     * would attach to the arranger instead of the given child.
     */
    private void addChildContainerListener(Container container)
    {
        super.addContainerListener(container);
    }

    private void removeChildSuperContainerListener(Container container)
    {
        super.removeContainerListener(container);
    }

    /**
     * A frame counts as tracked when its occupant's component already lists this handler as a
     * property change listener, which keeps a frame from being added twice. Reflection errors
     * propagate to doAddChild, which ignores them.
     */
    private boolean isTracked(Component child) throws Exception
    {
        Method getOccupant = child.getClass().getDeclaredMethod("getOccupant");
        getOccupant.setAccessible(true);
        Component component = ((DTClient) getOccupant.invoke(child)).getComponent();
        return Arrays.asList(component.getPropertyChangeListeners()).contains(this);
    }

    // ===============================================================================
    // Private Static helper methods
    // ===============================================================================

    // Resolve arrangement
    private static int getArrangement(Desktop desktop, String frameGroupTitle)
    {
        int arrangement = desktop.getDocumentArrangement(frameGroupTitle);
        // Only the tiled server value maps to a split. A one-row dimension, such as 2 columns by 1
        // row, means side by side; any other or missing dimension means top and bottom. Every
        // other server value is reported as no split.
        if (arrangement == SERVER_ARRANGEMENT_TILED)
        {
            Dimension dimension = desktop.getDocumentTiledDimension(frameGroupTitle);
            if (dimension != null
                    && dimension.height == 1)
            {
                // Side by side layout
                return CLIENT_ARRANGEMENT_LEFTRIGHT;
            }
            else
            {
                // Top and bottom layout
                return CLIENT_ARRANGEMENT_TOPBOTTOM;
            }
        }
        else
        {
            return CLIENT_ARRANGEMENT_NOSPLIT;
        }
    }

    private static void setArrangement(Component component, int arrangement, boolean resetSelected)
    {
        // Documents are read in tab order once, before the layout changes, and are handed to the
        // reflective setArrangement.
        List<DTClient> documents = getDocumentsInTabOrder(component);
        if (arrangement == CLIENT_ARRANGEMENT_NOSPLIT)
        {
            // Hold onto this when doing a temporary transform
            DTClient selected = !resetSelected ? (DTClient)ReflectionUtils.getFieldValue(getArranger(component), "fVisibleDocument") : null;
            setArrangement(component, CLIENT_ARRANGEMENT_LEFTRIGHT, null, documents);
            // With resetSelected, the last document in tab order across all tiles is selected;
            // otherwise the document that was visible before the change is reselected.
            if (resetSelected)
                setSelectedIndex(component, -1, documents.size() - 1);
            else
                selected.setSelected(true);
        }
        else
        {
            // For example, with selected index 2 and five documents, document 1 becomes
            // fVisibleDocument and then index 4, the fifth document, is selected. A selected index
            // of 0 keeps the first document selected.
            int selectedIndex = getSelectedIndex(component);
            if (selectedIndex > 0)
            {
                ReflectionUtils.setFieldValue(getArranger(component), "fVisibleDocument", documents.get(selectedIndex - 1));
            }
            // Client left/right maps to a 2x1 grid, top/bottom to a 1x2 grid.
            Dimension dimension = arrangement == 1 ? new Dimension(2, 1) : new Dimension(1, 2);
            setArrangement(component, SERVER_ARRANGEMENT_TILED, dimension, documents);
            if (selectedIndex != 0)
                selectedIndex = documents.size() - 1;
            setSelectedIndex(component, -1, selectedIndex);
        }
    }

    private static void setArrangement(Component component, int arrangement, Dimension dimension, List<DTClient> documents)
    {
        try
        {
            // The five-argument setArrangement is not public, so it is looked up and invoked
            // reflectively with both boolean flags true. A missing method or a failed call is
            // ignored.
            Method method = component.getClass().getDeclaredMethod("setArrangement", int.class, Dimension.class, boolean.class, boolean.class, List.class);
            method.setAccessible(true);
            method.invoke(component, arrangement, dimension, true, true, documents);
        }
        catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ignore)
        {
        }
    }

    /**
     * Compares each document's getTitle with the given title on the event thread and closes the
     * first match; a title that matches none closes nothing.
     */
    private static void closeTab(final Component component, final String title)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                List<DTClient> documents = getDocuments(component);

                for (DTClient document : documents)
                {
                    if (document.getTitle().equals(title))
                    {
                        document.close();
                        break;
                    }
                }
            }
        });
    }

    /**
     * Nothing is closed when no document sits at that position in the tile.
     */
    private static void closeTab(Component component, int tile, int index)
    {
        DTClient document = getDocument(component, tile, index);
        if (document != null)
            document.close();
    }

    /**
     * In a tiled layout, the tab edge is set on one tile's tab bar through non-public calls;
     * otherwise the position goes to the desktop for the whole group.
     */
    private static void setTabPosition(Component component, Desktop desktop, String frameGroupTitle, int tile, int position)
    {
        Container currentPane = getArranger(component);
        if ((Object) currentPane instanceof DTTiledPane)
        {
            Object tabbedPane = ReflectionUtils.callMethod(currentPane, DTTiledPane.class, "getTabbedPaneInTile", new Object[]{tile}, new Class[]{int.class});
            DTDocumentTabs tabs = (DTDocumentTabs)ReflectionUtils.callMethod(tabbedPane, "getTabs");
            ReflectionUtils.callMethod(tabs, tabs.getClass(), "setEdge", new Object[]{position}, new Class[]{int.class});
        }
        else // Assume DTDocumentPane
        {
            desktop.setDocumentBarPosition(frameGroupTitle, position);
        }
    }

    /**
     * When no document sits at that position, the last document of getDocuments is selected
     * instead, and nothing happens when there are no documents. For example, index 5 in a tile
     * with two tabs selects the last document overall.
     */
    private static void setSelectedIndex(Component component, int tile, int index)
    {
        DTClient document = getDocument(component, tile, index);
        if (document != null)
        {
            document.setSelected(true);
        }
        else
        {
            List<DTClient> documents = getDocuments(component);
            if (documents.size() > 0)
                documents.get(documents.size()-1).setSelected(true);
        }
    }

    /**
     * Walks documents in tab order, falling back to getDocuments when that list is empty, and
     * returns the index-th document located in the tile; tile -1 counts every document. For
     * example, with tiles [0,0,1,1], tile 1 and index 1 return the fourth document. Documents with
     * no location match only tile -1.
     */
    private static DTClient getDocument(Component component, int tile, int index)
    {
        List<DTClient> documents = getDocumentsInTabOrder(component);
        if (documents.size() == 0)
        {
            documents = getDocuments(component);
        }

        int tileIndex = 0;
        for (int i = 0; i < documents.size(); i++)
        {
            DTLocation location = (DTLocation) ReflectionUtils.callMethod(documents.get(i), "getLocation");
            if (tile == -1 || (location != null && tile == location.getTile()))
            {
                if (tileIndex == index)
                    return documents.get(i);
                tileIndex++;
            }
        }

        return null;
    }

    /**
     * Counts position within a tile, restarting at 0 whenever the tile number changes along the
     * tab order. For example, with tiles [0,0,1,1] and the fourth document selected, the result is
     * 1. Having no selected document also gives 0.
     */
    private static int getSelectedIndex(Component component)
    {
        List<DTClient> documents = getDocumentsInTabOrder(component);
        if (documents.size() == 0)
        {
            documents = getDocuments(component);
        }

        int currTile = -1;
        int counter = 0;
        for(DTClient document : documents)
        {
            DTLocation location = (DTLocation)ReflectionUtils.callMethod(document, "getLocation");
            if (location != null && currTile != location.getTile()) // Account for new tile beginning
            {
                currTile = location.getTile();
                counter = 0;
            }
            if (document.isSelected())
                return counter;
            counter++;
        }

        return 0;
    }

    /**
     * getArranger is called reflectively, and a null result makes the component itself serve as
     * the arranger.
     */
    private static Container getArranger(Component component)
    {
        Container currPane = (Container)ReflectionUtils.callMethod(component, "getArranger");

        return currPane == null ? (Container)component : currPane;
    }

    /**
     * getDeclaredMethod searches only the component's exact class, so a method declared only in a
     * superclass, or any other failure, yields a new empty list.
     */
    private static List<DTClient> getDocuments(Component component)
    {
        try
        {
            Method getDocuments = component.getClass().getDeclaredMethod("getDocuments");
            getDocuments.setAccessible(true);
            return (List<DTClient>) getDocuments.invoke(component);
        }
        catch (Exception ignore)
        {
        }
        return new ArrayList<DTClient>();
    }

    /**
     * Returns a list of DTClients stored in the given component which are sorted by
     * the way their tabs appear in the TabbedPane.
     */
    private static List<DTClient> getDocumentsInTabOrder(Component component)
    {
        try
        {
            // As with getDocuments, the method must be declared on the component's own class, and
            // any failure yields an empty list.
            Method method = component.getClass().getDeclaredMethod("getDocumentsInTabOrder");
            method.setAccessible(true);
            return (List<DTClient>) method.invoke(component);
        }
        catch (Exception ignore)
        {
            return new ArrayList<DTClient>();
        }
    }

    // Tile 0 or less means left, any other tile means right
    private static String getDocumentType(DTClient client)
    {
        // A document with no location gets the empty string.
        String documentType = "";
        DTLocation location = (DTLocation) ReflectionUtils.callMethod(client, "getLocation");
        if (location != null)
        {
            int tile = location.getTile();
            if (tile <= 0)
            {
                documentType = "left";
            }
            else
            {
                documentType = "right";
            }
        }
        return documentType;
    }

    private static boolean containsChild(Component child, PeerNode peerNode)
    {
        String title = ((DTTitleBar)ReflectionUtils.callMethod(child, "getTitleBar")).getTitle();
        if (title == null || peerNode == null)
            return false;
        for (PeerNode childNode : peerNode.getChildren())
        {
            if (title.equals(childNode.getProperty("title")))
                return true;
        }
        return false;
    }

    /**
     * Fills one tab entry: the short title as title, left or right from the tile as documentType,
     * the full title as tooltip when it is not null, and closable always true.
     */
    private static void getChildProps(DTClient client, Map<String, Object> tabProps)
    {
        tabProps.put("title", client.getShortTitle());
        tabProps.put("documentType", getDocumentType(client));

        String tooltip = client.getTitle();
        if (tooltip != null)
            tabProps.put("tooltip", tooltip);

        tabProps.put("closable", true);
    }

    /**
     * Maps peer regions to tile numbers: left and top become 0, right and bottom become 1, and
     * anything else becomes -1, which getDocument treats as all tiles.
     */
    private static int toTileId(String region)
    {
        if (region.equals("left") || region.equals("top"))
            return 0;
        else if (region.equals("right") || region.equals("bottom"))
            return 1;

        return -1;
    }
}
