// Stand-in for the host desktop's peer model library: the tree of one namespace.
package com.mathworks.peermodel;

import com.mathworks.peermodel.events.Observer;

import java.util.Map;

public interface PeerModelManager {

    PeerNode getRoot();

    boolean hasRoot();

    /** Replaces the root (the old one is destroyed) and sends "rootSet" (data: root). */
    PeerNode setRoot(String type, Map<String, Object> properties);

    /** While on, every event of the tree is handed to the installed synchronizer. */
    void setSyncEnabled(boolean enabled);

    /** Listens for the manager's own events ("rootSet"). */
    void addEventListener(String eventType, Observer observer);
}
