// Stand-in for the host desktop's peer model library: one in-memory tree per namespace, on the
// server side and on the client side.
package com.mathworks.peermodel;

import com.mathworks.peermodel.synchronizer.Synchronizer;

import java.util.HashMap;
import java.util.Map;

public final class PeerModelManagers {

    private static final Map<String, PeerModelManager> serverManagers = new HashMap<String, PeerModelManager>();
    private static final Map<String, PeerModelManager> clientManagers = new HashMap<String, PeerModelManager>();
    private static PeerModelBuilder builder;
    private static Synchronizer synchronizer;

    private PeerModelManagers() {
    }

    public static synchronized PeerModelManager getInstance(String namespace) {
        return get(serverManagers, namespace);
    }

    public static synchronized PeerModelManager getClientInstance(String namespace) {
        return get(clientManagers, namespace);
    }

    private static PeerModelManager get(Map<String, PeerModelManager> managers, String namespace) {
        PeerModelManager manager = managers.get(namespace);
        if (manager == null) {
            manager = builder != null ? builder.build(namespace) : new PeerModelManagerImpl(namespace);
            managers.put(namespace, manager);
        }
        return manager;
    }

    /** Managers of namespaces not yet used come from the builder; null means in-memory managers. */
    public static synchronized void setPeerModelBuilder(PeerModelBuilder peerModelBuilder) {
        builder = peerModelBuilder;
    }

    /** Null leaves synced trees with nobody to hand their events to. */
    public static synchronized void setSynchronizer(Synchronizer newSynchronizer) {
        synchronizer = newSynchronizer;
    }

    static synchronized Synchronizer getSynchronizer() {
        return synchronizer;
    }
}
