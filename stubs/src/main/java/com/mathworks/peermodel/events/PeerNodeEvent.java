// Stand-in for the host desktop's peer model library: the event every node and manager sends.
package com.mathworks.peermodel.events;

import com.mathworks.peermodel.PeerNode;

import java.util.Collections;
import java.util.Map;

public class PeerNodeEvent implements Event {

    private final String type;
    private final PeerNode target;
    private final Object originator;
    private final Map<String, Object> data;

    public PeerNodeEvent(String type, PeerNode target, Object originator, Map<String, Object> data) {
        this.type = type;
        this.target = target;
        this.originator = originator;
        this.data = Collections.unmodifiableMap(data);
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public PeerNode getTarget() {
        return target;
    }

    @Override
    public Object getOriginator() {
        return originator;
    }

    @Override
    public Map<String, Object> getData() {
        return data;
    }

    @Override
    public String toString() {
        return type + data;
    }
}
