package com.mathworks.matlabserver.internalservices.cwd;

import com.mathworks.matlabserver.internalservices.annotations.Dependencies;
import com.mathworks.matlabserver.internalservices.annotations.DependencyTypes;
import com.mathworks.matlabserver.internalservices.message.AbstractComputeRequestMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

/**
 * Asks for the current folder and its files; the message type itself carries the request.
 */
@ExposeClass @Dependencies(DependencyTypes.INTERPRETER)
public class CWDInfoRequestMessageDO extends AbstractComputeRequestMessageDO {

    private static final long serialVersionUID = 1L;
}
