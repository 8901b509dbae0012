// Stand-in for the host desktop's peer model library: a PeerNodeListener that ignores every event.
package com.mathworks.peermodel.events;

public class PeerNodeAdapter implements PeerNodeListener {

    @Override
    public void childAdded(PeerNodeEvent event) {
    }

    @Override
    public void destroyed(PeerNodeEvent event) {
    }
}
