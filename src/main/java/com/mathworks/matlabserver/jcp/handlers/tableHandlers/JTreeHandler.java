/*
 * Mirrors a Swing JTree into a peer node and keeps two sorted id arrays, "selectedNodes" and
 * "expandedNodes", in step in both directions. Swing selection and expansion events write those
 * arrays to the peer node. Peer "propertySet" events for those keys are replayed onto the tree on
 * the event dispatch thread, with the updating flag raised so the Swing events they cause are not
 * written back. A TreeModelHandler translates between TreePaths and peer nodes, and it is rebuilt
 * when the tree's model object is replaced. Peer "mouseDoubleClick" and "contextMenu" events
 * become synthetic clicks at the node's on-screen bounds.
 */
package com.mathworks.matlabserver.jcp.handlers.tableHandlers;

import com.mathworks.matlabserver.jcp.contextMenus.ContextMenuManager;
import com.mathworks.matlabserver.jcp.contextMenus.ContextMenuMatcher;
import com.mathworks.matlabserver.jcp.contextMenus.InvokerOrChildContextMenuMatcher;
import com.mathworks.matlabserver.jcp.handlers.Handler;
import com.mathworks.matlabserver.jcp.handlers.componentHandlers.AbstractComponentHandler;
import com.mathworks.matlabserver.jcp.utils.MouseHandler;
import com.mathworks.peermodel.PeerNode;
import com.mathworks.peermodel.events.Event;
import com.mathworks.peermodel.events.Observer;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class JTreeHandler extends AbstractComponentHandler implements TreeSelectionListener, TreeExpansionListener {

    /**
     * tree is resolved in handle, handler maps paths to peer nodes and back, and mouseHandler
     * sends synthetic mouse events to the tree.
     */
    private JTree tree;
    private TreeModelHandler handler;
    private MouseHandler mouseHandler;

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        // Skipped while updating, so selection changes applied from the peer are not sent back to
        // it.
        if (!updating) {
            peerNode.setProperty("selectedNodes", getSelectedNodes());
        }
    }

    @Override
    public void treeExpanded(TreeExpansionEvent event) {
        if (!updating) {
            // A set merges the stored ids with the ids for the expanded path without duplicates;
            // stored {"b","a"} plus "c" becomes the sorted array ["a","b","c"].
            Set ids = new HashSet();
            if (peerNode.hasProperty("expandedNodes")) {
                Collections.addAll(ids, (Object[]) peerNode.getProperty("expandedNodes"));
            }
            if (event.getPath() != null) {
                List<PeerNode> newNodes = handler.getPeerNodesFromPath(event.getPath().getPath());
                for (PeerNode newNode : newNodes) {
                    ids.add(newNode.getId());
                }
            }

            // The typed toArray needs every stored id to be a String.
            String[] idArray = (String[]) ids.toArray(new String[ids.size()]);

            Arrays.sort(idArray);
            peerNode.setProperty("expandedNodes", idArray);
        }
    }

    @Override
    public void treeCollapsed(TreeExpansionEvent event) {
        if (!updating) {
            // Only the collapsed node's own id is removed; ids of its expanded descendants stay in
            // the array. List.remove drops the first matching occurrence only.
            List ids = new ArrayList();
            if (peerNode.hasProperty("expandedNodes")) {
                Collections.addAll(ids, (Object[]) peerNode.getProperty("expandedNodes"));
            }
            if (event.getPath() != null) {
                PeerNode newNode = handler.getPeerNodeFromPath(event.getPath().getPath());
                if (newNode != null) {
                    ids.remove(newNode.getId());
                }
            }

            String[] idArray = (String[]) ids.toArray(new String[ids.size()]);

            Arrays.sort(idArray);
            peerNode.setProperty("expandedNodes", idArray);
        }
    }

    /**
     * Raised only inside the runnables below while peer changes are replayed; each Swing listener
     * checks it to avoid echoing.
     */
    private boolean updating = false;
    private Observer propertySetListener = new Observer() {
        @Override
        public void handle(Event event) {
            // Only the "selectedNodes" and "expandedNodes" keys are acted on; any other property
            // key is ignored.
            if (event.getData().get("key").equals("selectedNodes")) {
                final Object[] ids = (Object[]) event.getData().get("newValue");
                final Object[] oldIds = (Object[]) event.getData().get("oldValue");
                // The tree is changed on the event dispatch thread, so the old and new id arrays
                // are captured as finals for the runnable.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        Set oldIdSet = new HashSet();
                        Collections.addAll(oldIdSet, oldIds);
                        Set newIdSet = new HashSet();
                        Collections.addAll(newIdSet, ids);

                        updating = true;
                        try {
                            // Old minus new gives the ids to deselect, then each new id is
                            // selected if it is not already. For old {a,b} and new {b,c}, a is
                            // removed, b is left alone and c is added. Ids with no matching
                            // descendant are skipped.
                            oldIdSet.removeAll(newIdSet);
                            for (Object oldId : oldIdSet) {
                                if (peerNode.hasDescendant((String) oldId)) {
                                    PeerNode node = peerNode.getDescendant((String) oldId);
                                    TreePath path = handler.getPathFromPeerNode(node);
                                    if (tree.isPathSelected(path)) {
                                        tree.removeSelectionPath(path);
                                    }
                                }
                            }
                            for (Object id : newIdSet) {
                                if (peerNode.hasDescendant((String) id)) {

                                    PeerNode node = peerNode.getDescendant((String) id);
                                    TreePath path = handler.getPathFromPeerNode(node);
                                    if (!tree.isPathSelected(path)) {
                                        tree.addSelectionPath(path);
                                    }
                                }
                            }
                        } finally {
                            // Reset in finally so that an exception during replay cannot leave
                            // later Swing events suppressed.
                            updating = false;
                        }
                    }
                });
            } else if (event.getData().get("key").equals("expandedNodes")) {
                final Object[] ids = (Object[]) event.getData().get("newValue");
                final Object[] oldIds = (Object[]) event.getData().get("oldValue");
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        Set oldIdSet = new HashSet();
                        Collections.addAll(oldIdSet, oldIds);
                        Set newIdSet = new HashSet();
                        Collections.addAll(newIdSet, ids);

                        updating = true;
                        try {
                            // Same diff as for selection: ids dropped from the set are collapsed
                            // first, then the remaining new ids are expanded if they are
                            // collapsed.
                            oldIdSet.removeAll(newIdSet);
                            for (Object oldId : oldIdSet) {
                                if (peerNode.hasDescendant((String) oldId)) {
                                    PeerNode node = peerNode.getDescendant((String) oldId);
                                    TreePath path = handler.getPathFromPeerNode(node);
                                    if (tree.isExpanded(path)) {
                                        tree.collapsePath(path);
                                    }
                                }
                            }
                            for (Object id : newIdSet) {
                                if (peerNode.hasDescendant((String) id)) {

                                    PeerNode node = peerNode.getDescendant((String) id);
                                    TreePath path = handler.getPathFromPeerNode(node);
                                    if (tree.isCollapsed(path)) {
                                        tree.expandPath(path);
                                    }
                                }
                            }
                        } finally {
                            updating = false;
                        }
                    }
                });
            }
        }
    };

    private Observer doubleClickListener = new Observer() {
        @Override
        public void handle(final Event event) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // getPathBounds returns null for a node whose path is not currently visible,
                    // so no click is sent for it. The click lands 1 px inside the row's top-left
                    // corner.
                    String id = (String) event.getData().get("node");
                    if (peerNode.hasDescendant(id)) {
                        PeerNode node = peerNode.getDescendant(id);
                        Rectangle r = tree.getPathBounds(handler.getPathFromPeerNode(node));
                        if (r != null) {
                            mouseHandler.doubleClick(new Point(r.x + 1, r.y + 1), 0, 0);
                        }
                    }
                }
            });
        }
    };

    private Observer contextMenuListener = new Observer() {
        @Override
        public void handle(final Event event) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    String id = (String) event.getData().get("node");
                    if (peerNode.hasDescendant(id)) {
                        PeerNode node = peerNode.getDescendant(id);
                        Rectangle r = tree.getPathBounds(handler.getPathFromPeerNode(node));
                        if (r != null) {
                            // A BUTTON3 click at the node's row triggers the tree's own popup
                            // handling.
                            mouseHandler.click(new Point(r.x + 1, r.y + 1), 0, MouseEvent.BUTTON3);
                        }
                    }
                }
            });
        }
    };

    @Override
    public String getType() {
        return "Tree";
    }

    @Override
    public void handle(Handler parentHandler, Component component, PeerNode parentNode) {
        // When the tree is wrapped in a scroll pane, it is taken from the viewport's first child,
        // while the scroll pane itself is still passed to super.handle.
        if (component instanceof JScrollPane) {
            tree = (JTree) ((JScrollPane) component).getViewport().getComponent(0);
        } else {
            tree = (JTree) component;
        }

        // Setup tree model handling
        handler = createTreeModelHandler();

        mouseHandler = new MouseHandler(tree);

        super.handle(parentHandler, component, parentNode);

        if (tree.getModel() != null) {
            // handler.handle needs peerNode, so it runs after super.handle, and only when the tree
            // has a model.
            handler.handle(tree, peerNode);
        }
    }

    protected TreeModelHandler createTreeModelHandler() {
        TreeModelHandler handler = new TreeModelHandler();
        // The converter reads node properties from the tree by reflection and skips the names in
        // getBlackList.
        handler.setNodeConverter(new ReflectionNodeConverter(tree, getBlackList()));
        return handler;
    }

    @Override
    protected Map<String, Object> doGetProperties(Component component) {
        // The tree's own properties form the base, but position, enabled and visibility come from
        // the passed component, which is the scroll pane when the tree is wrapped.
        Map<String, Object> props = super.doGetProperties(tree);
        Map<String, Object> otherProps = super.doGetProperties(component);
        props.put("position", otherProps.get("position"));
        props.put("enabled", otherProps.get("enabled"));
        props.put("visibility", otherProps.get("visibility"));

        props.put("rootVisible", tree.isRootVisible());
        props.put("selectedNodes", getSelectedNodes());
        props.put("expandedNodes", getExpandedNodes());

        // The model had changed
        if (handler.getModel() != tree.getModel()) {
            // Model has changed, dump the current model
            handler.destroy();

            // Now that the model has changed, go handle the new one...
            // But, only do it if the peerNode exists
            if (peerNode != null) {
                handler.handle(tree, peerNode);
            } else {

                // Need to remark handler dirty next tick
                // if a handler wasn't already attached at time of call...
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // The handler is marked dirty again on the next tick so that properties
                        // are requested again once a peer node may exist.
                        JTreeHandler.this.markDirty();
                    }
                });
            }
        }

        return props;
    }

    /**
     * Walks down from the root only through expanded paths, so an expanded node under a collapsed
     * ancestor is not reported. A null model gives an empty array.
     */
    private String[] getExpandedNodes() {
        Set<String> ids = new HashSet<String>();
        if (tree.getModel() != null) {
            getExpandedNodesHelper(ids, new TreePath(tree.getModel().getRoot()));
        }
        String[] idArray = ids.toArray(new String[ids.size()]);
        Arrays.sort(idArray);
        return idArray;
    }

    private void getExpandedNodesHelper(Set<String> ids, TreePath treePath) {
        if (tree.isExpanded(treePath)) {
            PeerNode peerNode = handler.getPeerNodeFromPath(treePath.getPath());
            if (peerNode != null) {
                ids.add(peerNode.getId());
            }

            // The child count is read from the model again on each iteration, with the last path
            // component as the parent.
            for (int i = 0; i < tree.getModel().getChildCount(treePath.getLastPathComponent()); i++) {
                TreePath childPath = treePath.pathByAddingChild(tree.getModel().getChild(treePath.getLastPathComponent(), i));

                getExpandedNodesHelper(ids, childPath);
            }
        }
    }

    private String[] getSelectedNodes() {
        // getSelectionPaths returns null when nothing is selected, which becomes an empty array.
        // Paths with no mapped peer node are dropped.
        TreePath[] paths = tree.getSelectionPaths();
        if (paths != null) {
            List<String> ids = new ArrayList<String>(paths.length);
            for (TreePath path : paths) {
                PeerNode newNode = handler.getPeerNodeFromPath(path.getPath());
                if (newNode != null) {
                    ids.add(newNode.getId());
                }
            }
            String[] idArray = ids.toArray(new String[ids.size()]);

            Arrays.sort(idArray);
            return idArray;
        }
        return new String[0];
    }

    @Override
    protected void addEventListeners() {
        super.addEventListeners();
        tree.addTreeSelectionListener(this);
        tree.addTreeExpansionListener(this);
    }

    @Override
    protected void removeEventListeners() {
        super.removeEventListeners();
        tree.removeTreeSelectionListener(this);
        tree.removeTreeExpansionListener(this);
    }

    @Override
    protected void addPeerNodeListeners() {
        super.addPeerNodeListeners();
        // "propertySet" is registered through addEventListener, while the two user actions are
        // registered through addPeerEventListener; removePeerNodeListeners mirrors each one.
        peerNode.addEventListener("propertySet", propertySetListener);
        peerNode.addPeerEventListener("mouseDoubleClick", doubleClickListener);
        peerNode.addPeerEventListener("contextMenu", contextMenuListener);
    }

    @Override
    protected void removePeerNodeListeners() {
        super.removePeerNodeListeners();
        peerNode.removeEventListener("propertySet", propertySetListener);
        peerNode.removePeerEventListener("mouseDoubleClick", doubleClickListener);
        peerNode.removePeerEventListener("contextMenu", contextMenuListener);
    }

    @Override
    protected void addContextMenuListeners() {
        super.addContextMenuListeners();
        // The matcher is built for the tree itself, not the wrapping scroll pane, and is kept in
        // menuMatchers along with those the superclass adds.
        ContextMenuMatcher matcher = new InvokerOrChildContextMenuMatcher(tree);
        ContextMenuManager.getInstance().addContextMenuHandler(matcher);
        this.menuMatchers.add(matcher);
    }

    /**
     * Names of node properties the reflection converter leaves out; a new array is built on each
     * call.
     */
    public String[] getBlackList() {
        return new String[]{
                "allowsChildren",
                "childCount",
                "depth",
                "level",
                "root",
                "leaf",
                "label",
                "siblingCount",
                "leafCount",
                "comboIcon",
                "tearOff"
        };
    }
}
