// Stand-in for the host desktop's peer model library: the side of paged data its handler tells.
package com.mathworks.peermodel.pageddata;

public interface ServerPagedData {

    /** The handler's data changed: the current page is sent again. */
    void update();
}
