package com.mathworks.matlabserver.internalservices.file;

import com.mathworks.matlabserver.internalservices.message.AbstractComputeRequestMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

/**
 * Request to ML worker to clear its file cache.
 */
@ExposeClass
public class ClearFileCacheRequestMessageDO extends AbstractComputeRequestMessageDO implements FileServiceRequest {

    /**
     * Carries no fields; the message type alone names the requested cache clear.
     */
    private static final long serialVersionUID = 1L;
}
