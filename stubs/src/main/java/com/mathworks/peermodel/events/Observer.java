// Stand-in for the host desktop's peer model library: a listener for the events of a node or a manager.
package com.mathworks.peermodel.events;

public interface Observer {

    void handle(Event event);
}
