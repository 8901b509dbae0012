// Stand-in for the host desktop's peer model library: a node of the in-memory tree.
package com.mathworks.peermodel;

import com.mathworks.peermodel.events.Event;
import com.mathworks.peermodel.events.Observer;
import com.mathworks.peermodel.events.PeerNodeEvent;
import com.mathworks.peermodel.events.PeerNodeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

class PeerNodeImpl implements PeerNode {

    private static final AtomicLong nextId = new AtomicLong(1);

    private final PeerModelManagerImpl manager;
    private final String id = Long.toString(nextId.getAndIncrement());
    private final String type;
    private final Map<String, Object> properties = new LinkedHashMap<String, Object>();
    private final List<PeerNodeImpl> children = new ArrayList<PeerNodeImpl>();
    private PeerNodeImpl parent;
    private boolean destroyed;

    private final Map<String, List<Observer>> eventListeners = new ConcurrentHashMap<String, List<Observer>>();
    private final Map<String, List<Observer>> peerEventListeners = new ConcurrentHashMap<String, List<Observer>>();
    private final List<PeerNodeListener> nodeListeners = new CopyOnWriteArrayList<PeerNodeListener>();

    PeerNodeImpl(PeerModelManagerImpl manager, String type, Map<String, Object> properties) {
        this.manager = manager;
        this.type = type;
        if (properties != null) {
            this.properties.putAll(properties);
        }
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public PeerNode getParent() {
        synchronized (manager.lock) {
            return parent;
        }
    }

    @Override
    public boolean hasParent() {
        return getParent() != null;
    }

    @Override
    public PeerNode addChild(String type, Map<String, Object> properties) {
        return addChild(type, properties, Integer.MAX_VALUE);
    }

    @Override
    public PeerNode addChild(String type, Map<String, Object> properties, int index) {
        PeerNodeImpl child = new PeerNodeImpl(manager, type, properties);
        int at;
        synchronized (manager.lock) {
            at = Math.max(0, Math.min(index, children.size()));
            children.add(at, child);
            child.parent = this;
        }
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("child", child);
        data.put("index", at);
        PeerNodeEvent event = new PeerNodeEvent("childAdded", this, null, data);
        fire(event);
        for (PeerNodeListener listener : nodeListeners) {
            listener.childAdded(event);
        }
        return child;
    }

    @Override
    public PeerNode getChild(int index) {
        synchronized (manager.lock) {
            return children.get(index);
        }
    }

    @Override
    public List<PeerNode> getChildren() {
        synchronized (manager.lock) {
            return new ArrayList<PeerNode>(children);
        }
    }

    @Override
    public int getChildIndex(PeerNode child) {
        synchronized (manager.lock) {
            return children.indexOf(child);
        }
    }

    @Override
    public int getNumberOfChildren() {
        synchronized (manager.lock) {
            return children.size();
        }
    }

    @Override
    public boolean hasChildren() {
        return getNumberOfChildren() > 0;
    }

    @Override
    public PeerNode getDescendant(String id) {
        synchronized (manager.lock) {
            for (PeerNodeImpl child : children) {
                if (child.id.equals(id)) {
                    return child;
                }
                PeerNode found = child.getDescendant(id);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }
    }

    @Override
    public boolean hasDescendant(String id) {
        return getDescendant(id) != null;
    }

    @Override
    public Object getProperty(String key) {
        synchronized (manager.lock) {
            return properties.get(key);
        }
    }

    @Override
    public boolean hasProperty(String key) {
        synchronized (manager.lock) {
            return properties.containsKey(key);
        }
    }

    @Override
    public Map<String, Object> getProperties() {
        synchronized (manager.lock) {
            return new LinkedHashMap<String, Object>(properties);
        }
    }

    @Override
    public void setProperty(String key, Object value) {
        setProperty(key, value, null);
    }

    @Override
    public void setProperty(String key, Object value, Object originator) {
        setProperties(Collections.singletonMap(key, value), originator);
    }

    @Override
    public void setProperties(Map<String, Object> properties) {
        setProperties(properties, null);
    }

    @Override
    public void setProperties(Map<String, Object> newProperties, Object originator) {
        Map<String, Object> newValues = new LinkedHashMap<String, Object>();
        Map<String, Object> oldValues = new LinkedHashMap<String, Object>();
        synchronized (manager.lock) {
            for (Map.Entry<String, Object> entry : newProperties.entrySet()) {
                String key = entry.getKey();
                Object oldValue = properties.get(key);
                if (!properties.containsKey(key) || !Objects.deepEquals(oldValue, entry.getValue())) {
                    properties.put(key, entry.getValue());
                    newValues.put(key, entry.getValue());
                    oldValues.put(key, oldValue);
                }
            }
        }
        if (newValues.isEmpty()) {
            return;
        }
        for (Map.Entry<String, Object> entry : newValues.entrySet()) {
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("key", entry.getKey());
            data.put("oldValue", oldValues.get(entry.getKey()));
            data.put("newValue", entry.getValue());
            fire(new PeerNodeEvent("propertySet", this, originator, data));
        }
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("newValues", newValues);
        data.put("oldValues", oldValues);
        fire(new PeerNodeEvent("propertiesSet", this, originator, data));
    }

    @Override
    public void addEventListener(String eventType, Observer observer) {
        listeners(eventListeners, eventType).add(observer);
    }

    @Override
    public void removeEventListener(String eventType, Observer observer) {
        listeners(eventListeners, eventType).remove(observer);
    }

    @Override
    public boolean hasEventListener(String eventType, Observer observer) {
        return listeners(eventListeners, eventType).contains(observer);
    }

    @Override
    public void addPeerEventListener(String peerEventType, Observer observer) {
        listeners(peerEventListeners, peerEventType).add(observer);
    }

    @Override
    public void removePeerEventListener(String peerEventType, Observer observer) {
        listeners(peerEventListeners, peerEventType).remove(observer);
    }

    @Override
    public void addPeerNodeListener(PeerNodeListener listener) {
        nodeListeners.add(listener);
    }

    private static List<Observer> listeners(Map<String, List<Observer>> map, String type) {
        List<Observer> list = map.get(type);
        if (list == null) {
            map.putIfAbsent(type, new CopyOnWriteArrayList<Observer>());
            list = map.get(type);
        }
        return list;
    }

    @Override
    public void dispatchEvent(String eventType, PeerNode target, Map<String, Object> data) {
        if ("peerEvent".equals(eventType)) {
            dispatchPeerEvent((String) data.get("type"), target, data);
        } else {
            fire(new PeerNodeEvent(eventType, target, null, new HashMap<String, Object>(data)));
        }
    }

    @Override
    public void dispatchPeerEvent(String peerEventType, PeerNode target, Map<String, Object> data) {
        Map<String, Object> eventData = new HashMap<String, Object>(data);
        eventData.put("type", peerEventType);
        Event event = new PeerNodeEvent(peerEventType, target, null, eventData);
        for (Observer observer : listeners(eventListeners, "peerEvent")) {
            PeerModelManagerImpl.notify(observer, event);
        }
        for (Observer observer : listeners(peerEventListeners, peerEventType)) {
            PeerModelManagerImpl.notify(observer, event);
        }
        manager.synchronize(event);
    }

    @Override
    public void destroy() {
        destroy(null);
    }

    @Override
    public void destroy(Object originator) {
        PeerNodeImpl oldParent;
        int index;
        synchronized (manager.lock) {
            if (destroyed) {
                return;
            }
            destroyed = true;
            oldParent = parent;
            index = oldParent != null ? oldParent.children.indexOf(this) : -1;
            if (oldParent != null) {
                oldParent.children.remove(this);
            }
            parent = null;
        }
        for (PeerNode child : getChildren()) {
            child.destroy(originator);
        }
        if (oldParent != null) {
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("child", this);
            data.put("index", index);
            oldParent.fire(new PeerNodeEvent("childRemoved", oldParent, originator, data));
        } else {
            manager.rootDestroyed(this);
        }
        PeerNodeEvent event = new PeerNodeEvent("destroyed", this, originator, new HashMap<String, Object>());
        fire(event);
        for (PeerNodeListener listener : nodeListeners) {
            listener.destroyed(event);
        }
    }

    private void fire(Event event) {
        for (Observer observer : listeners(eventListeners, event.getType())) {
            PeerModelManagerImpl.notify(observer, event);
        }
        manager.synchronize(event);
    }

    @Override
    public String toString() {
        return type + "#" + id;
    }
}
