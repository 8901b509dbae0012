// Stand-in for the host desktop's peer model library: makes the paged data of a node property.
package com.mathworks.peermodel.pageddata;

import com.mathworks.peermodel.PeerNode;
import com.mathworks.peermodel.pageddata.impl.PagedDataImpl;

public final class PagedDataFactory {

    private PagedDataFactory() {
    }

    public static ClientPagedData createPagedData(PeerNode node, String property, DataModelHandler handler) {
        return new PagedDataImpl(node, property, handler);
    }
}
