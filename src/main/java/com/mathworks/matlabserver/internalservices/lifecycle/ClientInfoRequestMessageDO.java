package com.mathworks.matlabserver.internalservices.lifecycle;

import com.mathworks.matlabserver.internalservices.message.AbstractComputeRequestMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

/**
 * Asks for the worker's host name and address; the message type itself carries the request.
 */
@ExposeClass
public class ClientInfoRequestMessageDO extends AbstractComputeRequestMessageDO {

    private static final long serialVersionUID = 1L;
}
