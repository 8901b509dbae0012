package com.mathworks.matlabserver.editorsync;

import com.mathworks.peermodel.PeerNode;
import com.mathworks.peermodel.events.PeerNodeAdapter;
import com.mathworks.peermodel.events.PeerNodeEvent;

/**
 * Listener that is triggered when a child node is destroyed. 
 * When this has occurred, its session is removed and disposed.
 *
 */
class NodeDestroyedListener extends PeerNodeAdapter{
    final PeerNode addChildNode;
    final RootNodeListener parent;
    NodeDestroyedListener(RootNodeListener rootNodeListener,
            PeerNode addChildNode) {
                this.parent = rootNodeListener;
                this.addChildNode = addChildNode;
    }

    /**
     * Looks up the session by the watched node's id, not by the event. A session that is missing
     * because it was already removed or never added is skipped.
     */
    public void destroyed(PeerNodeEvent event){
        String id = addChildNode.getId();
        NodeSession session = (NodeSession)parent.service.sessions.remove(id);
        if (session != null){
            session.dispose();
        }
    }

}
