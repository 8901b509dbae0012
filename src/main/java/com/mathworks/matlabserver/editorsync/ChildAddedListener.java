/*
 * Listens on the peer root for added children and turns each new child node into a document
 * session keyed by node id. A destroy listener is attached to the child first, so the session can
 * be removed and disposed when the node goes away.
 */
package com.mathworks.matlabserver.editorsync;

import com.mathworks.peermodel.PeerNode;
import com.mathworks.peermodel.events.Event;
import com.mathworks.peermodel.events.PeerNodeAdapter;
import com.mathworks.peermodel.events.PeerNodeEvent;

class ChildAddedListener extends PeerNodeAdapter {
	final FeatureManager manager;

	ChildAddedListener(FeatureManager manager) {
		this.manager = manager;
	}

	@Override
	public void childAdded(PeerNodeEvent evt) {
		final PeerNode node = getChildNode(evt);
		attachDestroyListener(node);

		final String id = node.getId();

		manager.addSession(node, id);
	}

	private void attachDestroyListener(PeerNode node) {
		node.addPeerNodeListener(new NodeDestroyListener(this, node));
	}

	private PeerNode getChildNode(PeerNodeEvent evt) {
		// The new child node is read from the event data under the key child.
		return (PeerNode) ((Event) evt).getData().get("child");
	}
}
