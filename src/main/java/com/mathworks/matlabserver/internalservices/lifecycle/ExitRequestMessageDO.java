package com.mathworks.matlabserver.internalservices.lifecycle;

import com.mathworks.matlabserver.internalservices.message.AbstractComputeRequestMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

/**
 * Asks the worker to exit; the message type itself carries the request.
 */
@ExposeClass
public class ExitRequestMessageDO extends AbstractComputeRequestMessageDO {

    private static final long serialVersionUID = 1L;
}
