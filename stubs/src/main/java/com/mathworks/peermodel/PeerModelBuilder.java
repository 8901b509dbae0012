// Stand-in for the host desktop's peer model library: makes the manager of a namespace.
package com.mathworks.peermodel;

public interface PeerModelBuilder {

    PeerModelManager build(String namespace);
}
