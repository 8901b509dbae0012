/*
 * Attached to one child node, it removes that node's session from the manager's map when the node
 * is destroyed and disposes it; a missing session is ignored.
 */
package com.mathworks.matlabserver.editorsync;

import com.mathworks.peermodel.PeerNode;
import com.mathworks.peermodel.events.PeerNodeAdapter;
import com.mathworks.peermodel.events.PeerNodeEvent;

class NodeDestroyListener extends PeerNodeAdapter {
	final PeerNode node;
	final ChildAddedListener parent;

	NodeDestroyListener(ChildAddedListener parent, PeerNode node) {
		this.parent = parent;
		this.node = node;
	}

	@Override
	public void destroyed(PeerNodeEvent evt) {
		final String id = node.getId();

		DocumentSession session = (DocumentSession) parent.manager.sessions
				.remove(id);
		if (session != null) {
			session.dispose();
		}
	}
}
