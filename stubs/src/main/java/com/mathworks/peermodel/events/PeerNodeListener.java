// Stand-in for the host desktop's peer model library: a listener for a node's children and its end.
package com.mathworks.peermodel.events;

public interface PeerNodeListener {

    /** A child was added to the node; the data's "child" holds it. */
    void childAdded(PeerNodeEvent event);

    /** The node was destroyed. */
    void destroyed(PeerNodeEvent event);
}
