package com.mathworks.matlabserver.internalservices.path;

import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

/**
 * Reply to an add folder to path request; a failure is carried as a fault.
 */
@ExposeClass
public class AddFolderToPathResponseMessageDO extends AbstractResponseMessageDO {

    private static final long serialVersionUID = 1L;
}
