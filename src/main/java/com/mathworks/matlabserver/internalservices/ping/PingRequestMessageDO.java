package com.mathworks.matlabserver.internalservices.ping;

import com.mathworks.matlabserver.internalservices.message.AbstractComputeRequestMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

/**
 * Asks the worker to answer; the message type itself carries the request.
 */
@ExposeClass
public class PingRequestMessageDO extends AbstractComputeRequestMessageDO {

    private static final long serialVersionUID = 1L;
}
