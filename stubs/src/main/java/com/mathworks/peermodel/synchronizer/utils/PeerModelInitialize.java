// Stand-in for the host desktop's peer model library: sets the library up for a new session.
package com.mathworks.peermodel.synchronizer.utils;

import com.mathworks.peermodel.PeerModelManagers;

public final class PeerModelInitialize {

    private PeerModelInitialize() {
    }

    /** Namespaces not yet used get in-memory trees. */
    public static void initialize() {
        PeerModelManagers.setPeerModelBuilder(null);
    }
}
