package com.mathworks.matlabserver.internalservices.path;

import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

/**
 * Reply to a move folder on path request; a failure is carried as a fault.
 */
@ExposeClass
public class MoveFolderOnPathResponseMessageDO extends AbstractResponseMessageDO {

    private static final long serialVersionUID = 1L;
}
