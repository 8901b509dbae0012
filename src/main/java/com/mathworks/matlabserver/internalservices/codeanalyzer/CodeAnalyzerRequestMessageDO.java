package com.mathworks.matlabserver.internalservices.codeanalyzer;

import com.mathworks.matlabserver.internalservices.message.AbstractComputeRequestMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

/**
 * Asks for the code analyzer's messages; the message type itself carries the request.
 */
@ExposeClass
public class CodeAnalyzerRequestMessageDO extends AbstractComputeRequestMessageDO {

    private static final long serialVersionUID = 1L;
}
