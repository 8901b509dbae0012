// Stand-in for the host desktop's peer model library: paged data as a node property holds it.
package com.mathworks.peermodel.pageddata;

public interface ClientPagedData {
}
