// Stand-in for the host desktop's peer model library: one event of a node or a manager.
package com.mathworks.peermodel.events;

import com.mathworks.peermodel.PeerNode;

import java.util.Map;

public interface Event {

    /** The event type; for a peer event, the peer event's own type (the data's "type"). */
    String getType();

    PeerNode getTarget();

    /** Whoever made the change; null when the caller named none. */
    Object getOriginator();

    Map<String, Object> getData();
}
