package com.mathworks.matlabserver.jcp.handlers.tableHandlers;

import com.mathworks.peermodel.PeerNode;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Mirrors a JTree model as PeerNode children of parentNode. Child order matches the model, so
 * child indices in model events index peer children directly.
 */
public class TreeModelHandler implements TreeModelListener {
	private JTree tree;
	private TreeModel model = null;
	private PeerNode parentNode; // The node the tree's nodes are added under
	private PeerNode rootNode; // The peer node for the tree model's root
	private NodeConverter nodeConverter;
	
	@Override
	public void treeNodesChanged(TreeModelEvent e) {
		Object parent = e.getTreePath().getLastPathComponent();
		// The peer parent is found by walking the event path. Its child i is updated with the
		// model's child i.
		PeerNode parentNode = getPeerNodeFromPath(e.getPath());

		if (e.getChildIndices() == null) {
			updateNode(parentNode, parent);
			return;
		}
		// Update changed node(s)
		for (int i : e.getChildIndices()) {
			Object child = model.getChild(parent, i);
			updateNode(parentNode.getChild(i), child);
		}	        
	}
	
	@Override
	public void treeNodesInserted(TreeModelEvent e) {
    	Object parent = e.getTreePath().getLastPathComponent();
    	PeerNode parentNode = getPeerNodeFromPath(e.getPath());
    	// An unresolved path falls back to the outer parent node.
    	if (parentNode == null) parentNode = this.parentNode;
    	
	    // Add new node(s)
	    for (int i : e.getChildIndices()) {
	    	Object child = model.getChild(parent, i);
			addChildNode(child, parentNode, i);
	    }	        
	}
	
	@Override
	public void treeNodesRemoved(TreeModelEvent e) {
		PeerNode parentNode = getPeerNodeFromPath(e.getPath());
		
        int[] indices = e.getChildIndices();
        for (int j = indices.length - 1; j >= 0; j--) {
        	removeChildNode(parentNode, indices[j]);
        }	        
	}
	
	@Override
	public void treeStructureChanged(TreeModelEvent e) {
		Object parent = e.getTreePath().getLastPathComponent();
		PeerNode node = getPeerNodeFromPath(e.getPath());

		PeerNode parentNode;
		int index;
		if (node != null) {
			parentNode = node.getParent();
			// The whole subtree is rebuilt. The old peer node is destroyed and the new one is
			// added at the same index. Without a resolved node, the subtree goes under parentNode
			// at index 0.
			index = node.getParent().getChildIndex(node);
			
			node.destroy();
			
		} else {
	    	parentNode = this.parentNode;
	    	index = 0;
		}
    	
		PeerNode newNode = addChildNode(parent, parentNode, index);
		if (node == rootNode)
			rootNode = newNode;
	}
	
	public TreeModel getModel() {
		return model;
	}
	
	public void handle(final JTree tree, final PeerNode parentNode) {
		if (tree == null || tree.getModel() == null || parentNode == null)
			return;
		// Detaches from any previously handled model before attaching to the new one.
		destroy();
		
		this.tree = tree;
		this.parentNode = parentNode;
		
		model = tree.getModel();
		if (model.getRoot() != null)
			rootNode = addChildNode(model.getRoot(), parentNode, 0);
		
		model.addTreeModelListener(this);
	}
	
	public void destroy() {
		if (model != null) {
			if (rootNode != null)
				rootNode.destroy();
			model.removeTreeModelListener(this);
			rootNode = null;
			model = null;
		}
	}
	
	/**
	 * Allows setting an object that can be used to convert tree nodes into property maps. If not specified, only the node label and leaf flag are set.
	 */
	public void setNodeConverter(NodeConverter converter) {
		nodeConverter = converter;
	}
	
	private PeerNode addChildNode(Object treeNode, PeerNode parentNode, int index) {
		// Recursively mirrors the whole subtree, adding each child at its model index.
		PeerNode peerNode = parentNode.addChild(getNodeType(treeNode), getNodeProperties(treeNode), index);
		for (int i = 0; i < model.getChildCount(treeNode); i++) {
			addChildNode(model.getChild(treeNode, i), peerNode, i);
		}
		return peerNode;
	}
	
	private void updateNode(PeerNode peerNode, Object treeNode) {
		// Update properties
		peerNode.setProperties(getNodeProperties(treeNode));
	}
	
	private void removeChildNode(PeerNode parentNode, int index) {
		PeerNode peerNode = parentNode.getChild(index);
		peerNode.destroy();
	}
	
	/**
	 * Will return an ordered list of the PeerNodes for the given tree path, or an empty list if the path is invalid
	 * @param path - an array of objects that make up the path in the tree (corresponding to tree TreeNode elements)
	 */
	public List<PeerNode> getPeerNodesFromPath(Object[] path) {
		// path[0] stands for the model root and maps to rootNode, so the path must be non-empty
		// when a root exists. An index outside the peer parent's children means the trees are out
		// of step, and an empty list is returned.
		List<PeerNode> nodes = new ArrayList<PeerNode>();
		if (rootNode != null)
		{
			nodes.add(rootNode);
		
			Object node = path[0];
			for (int i = 1; i < path.length; i++) {
				Object child = path[i];
				
				int index = model.getIndexOfChild(node, child);
				if (index < 0 || index >= nodes.get(nodes.size() - 1).getNumberOfChildren()) {
					// Return no nodes if the path was invalid
					return new ArrayList<PeerNode>();
				}
				nodes.add(nodes.get(nodes.size() - 1).getChild(index));
				node = child;
			}
		}
		return nodes;
	}
	
	public PeerNode getPeerNodeFromPath(Object[] path) {
		List<PeerNode> nodes = getPeerNodesFromPath(path);
		if (nodes.isEmpty()) {
			return null;
		} else {
			return nodes.get(nodes.size() - 1);
		}
	}
	
	
	public TreePath getPathFromPeerNode(PeerNode peerNode) {
		// Create a stack of peer nodes, starting from the last node in the path
		Deque<PeerNode> peerNodePath = new ArrayDeque<PeerNode>();
		// Pushes nodes while walking up to rootNode or a parentless node, so popping yields
		// root-to-leaf order.
		while (peerNode.hasParent() && peerNode != rootNode) {
			peerNodePath.push(peerNode);
			peerNode = peerNode.getParent();
		}

		// Create a tree path by getting the nodes from the tree model
		Object node = model.getRoot();
		TreePath path = new TreePath(node);
		while (!peerNodePath.isEmpty()) {
			peerNode = peerNodePath.pop();
			// Uses the peer child index as the model child index, which relies on both trees
			// keeping the same order.
			node = model.getChild(node, peerNode.getParent().getChildIndex(peerNode));
			path = path.pathByAddingChild(node);
		}
		return path;
	}

	private String getNodeType(Object node) {
		return "TreeNode";
	}
	
	private Map<String, Object> getNodeProperties(Object node) {
		Map<String, Object> props = new HashMap<String, Object>();
		boolean selected = false;
		boolean expanded = false;
		boolean leaf = model.isLeaf(node);
		
		// A node counts as selected only if it is the last component of the selection path.
		// Expanded is always passed as false and row as 0.
		if (tree.getSelectionPath() != null)
			selected = (tree.getSelectionPath().getLastPathComponent() == node);
		
		String label = tree.convertValueToText(node, selected, expanded, leaf, 0, true);
		if (label == null)
			label = "";
		props.put("leaf", leaf);
		props.put("label", label);
		
		// The converter runs last, so it can overwrite leaf and label.
		if (nodeConverter != null)
			nodeConverter.convertNode(node, props);
		
		return props;
	}
	

	
	/**
	 * Abstract class that can be extended to provide a custom method of converting nodes into maps of property names and objects
	 */
	public static abstract class NodeConverter	{
		public abstract void convertNode(Object node, Map<String, Object> properties);
	}
	
}
