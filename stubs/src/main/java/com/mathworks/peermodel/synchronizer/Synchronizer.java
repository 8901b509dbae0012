// Stand-in for the host desktop's peer model library: carries the events of a synced tree to the
// other side.
package com.mathworks.peermodel.synchronizer;

import com.mathworks.peermodel.events.Event;

public interface Synchronizer {

    void synchronize(String namespace, Event event);
}
