// Stand-in for the host desktop's peer model library: a data source that reads a block at a time.
package com.mathworks.peermodel.pageddata;

import com.mathworks.matlabserver.jcp.dataHandlers.PartialData;

public interface DataModelHandler2 extends DataModelHandler {

    /** Rows and columns from start (inclusive) to end (exclusive). */
    PartialData getPartialData(int startRow, int startCol, int endRow, int endCol);
}
