package com.mathworks.matlabserver.editorsync;

import com.mathworks.peermodel.PeerNode;
import com.mathworks.peermodel.events.Event;
import com.mathworks.peermodel.events.PeerNodeAdapter;
import com.mathworks.peermodel.events.PeerNodeEvent;

/**
 * Listener on the root node. When a new child is added, we create a
 * NodeSession for it and watch it for destruction.
 *
 */
    class RootNodeListener extends PeerNodeAdapter{
        final EditorDataClient service;

        RootNodeListener(EditorDataClient dataClient){
            service = dataClient;
        }

        /**
         * The destroy listener is attached before the session is stored. If the node is destroyed
         * first, the removal finds nothing and dispose is skipped.
         */
        public void childAdded(PeerNodeEvent peerNodeEvent) {
            PeerNode addChildNode = getChildNode(peerNodeEvent);
            watchChild(addChildNode);
            String id = addChildNode.getId();

            service.addSession(addChildNode, id);
        }

        private void watchChild(PeerNode addChildNode) {
            addChildNode.addPeerNodeListener(new NodeDestroyedListener(this, addChildNode));
        }

        private PeerNode getChildNode(PeerNodeEvent peerNodeEvent) {
            // The new child arrives in the event data under "child".
            PeerNode addChildNode = (PeerNode)  ((Event)peerNodeEvent).getData().get("child");
            return addChildNode;
        }
    }
