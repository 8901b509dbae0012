package com.mathworks.matlabserver.worker.desktopservices;

import com.mathworks.matlabserver.internalservices.code.FormatCodeRequestMessageDO;
import com.mathworks.matlabserver.internalservices.code.FormatCodeResponseMessageDO;

/**
 * Reformats a selection of code.
 */
public interface FormatCode {

    FormatCodeResponseMessageDO formatCode(FormatCodeRequestMessageDO formatCodeRequest);
}
