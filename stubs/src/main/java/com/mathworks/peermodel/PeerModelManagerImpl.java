// Stand-in for the host desktop's peer model library: the in-memory tree of one namespace.
package com.mathworks.peermodel;

import com.mathworks.peermodel.events.Event;
import com.mathworks.peermodel.events.Observer;
import com.mathworks.peermodel.events.PeerNodeEvent;
import com.mathworks.peermodel.synchronizer.Synchronizer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

class PeerModelManagerImpl implements PeerModelManager {

    private static final Logger logger = Logger.getLogger(PeerModelManagerImpl.class.getName());

    private final String namespace;
    /** Guards the structure and the properties of every node of this tree. */
    final Object lock = new Object();
    private final List<Observer> rootSetObservers = new CopyOnWriteArrayList<Observer>();
    private PeerNodeImpl root;
    private volatile boolean syncEnabled;

    PeerModelManagerImpl(String namespace) {
        this.namespace = namespace;
    }

    @Override
    public PeerNode getRoot() {
        synchronized (lock) {
            return root;
        }
    }

    @Override
    public boolean hasRoot() {
        synchronized (lock) {
            return root != null;
        }
    }

    @Override
    public PeerNode setRoot(String type, Map<String, Object> properties) {
        PeerNodeImpl oldRoot;
        PeerNodeImpl newRoot = new PeerNodeImpl(this, type, properties);
        synchronized (lock) {
            oldRoot = root;
            root = newRoot;
        }
        if (oldRoot != null) {
            oldRoot.destroy();
        }
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("root", newRoot);
        Event event = new PeerNodeEvent("rootSet", newRoot, null, data);
        for (Observer observer : rootSetObservers) {
            notify(observer, event);
        }
        synchronize(event);
        return newRoot;
    }

    @Override
    public void setSyncEnabled(boolean enabled) {
        syncEnabled = enabled;
    }

    @Override
    public void addEventListener(String eventType, Observer observer) {
        if ("rootSet".equals(eventType)) {
            rootSetObservers.add(observer);
        }
    }

    void rootDestroyed(PeerNodeImpl node) {
        synchronized (lock) {
            if (root == node) {
                root = null;
            }
        }
    }

    void synchronize(Event event) {
        Synchronizer synchronizer = PeerModelManagers.getSynchronizer();
        if (syncEnabled && synchronizer != null) {
            synchronizer.synchronize(namespace, event);
        }
    }

    static void notify(Observer observer, Event event) {
        try {
            observer.handle(event);
        } catch (RuntimeException e) {
            logger.log(Level.WARNING, "Error in peer model listener for " + event.getType(), e);
        }
    }
}
