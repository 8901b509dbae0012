// Stand-in for the host desktop's peer model library: one node of a peer model tree, with its
// properties, children and listeners.
package com.mathworks.peermodel;

import com.mathworks.peermodel.events.Observer;
import com.mathworks.peermodel.events.PeerNodeListener;

import java.util.List;
import java.util.Map;

/**
 * Events go to the listeners of this node only, synchronously on the calling thread. A property
 * change sends "propertySet" (data: key, oldValue, newValue) for each changed key, then one
 * "propertiesSet" (data: newValues, oldValues); a value equal to the stored one sends nothing. A
 * child sends "childAdded" and, when destroyed, "childRemoved" (data: child, index) to its parent.
 * A peer event is a "peerEvent" whose data "type" names it; it reaches the "peerEvent" listeners
 * and the peer event listeners of that type.
 */
public interface PeerNode {

    String getId();

    PeerNode getParent();

    boolean hasParent();

    PeerNode addChild(String type, Map<String, Object> properties);

    /** An index past the last child appends. */
    PeerNode addChild(String type, Map<String, Object> properties, int index);

    PeerNode getChild(int index);

    List<PeerNode> getChildren();

    int getChildIndex(PeerNode child);

    int getNumberOfChildren();

    boolean hasChildren();

    PeerNode getDescendant(String id);

    boolean hasDescendant(String id);

    Object getProperty(String key);

    boolean hasProperty(String key);

    /** A copy of the properties. */
    Map<String, Object> getProperties();

    void setProperty(String key, Object value);

    void setProperty(String key, Object value, Object originator);

    void setProperties(Map<String, Object> properties);

    void setProperties(Map<String, Object> properties, Object originator);

    void addEventListener(String eventType, Observer observer);

    void removeEventListener(String eventType, Observer observer);

    boolean hasEventListener(String eventType, Observer observer);

    void addPeerEventListener(String peerEventType, Observer observer);

    void removePeerEventListener(String peerEventType, Observer observer);

    void addPeerNodeListener(PeerNodeListener listener);

    /** A "peerEvent" is sent as the peer event its data "type" names. */
    void dispatchEvent(String eventType, PeerNode target, Map<String, Object> data);

    void dispatchPeerEvent(String peerEventType, PeerNode target, Map<String, Object> data);

    /** Detaches the node from its parent and destroys its descendants; a second call does nothing. */
    void destroy();

    void destroy(Object originator);
}
