package com.mathworks.matlabserver.internalservices.path;

import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

/**
 * Reply to an add toolboxes request; each unknown toolbox name is carried as a fault.
 */
@ExposeClass
public class AddToolboxesResponseMessageDO extends AbstractResponseMessageDO {

    private static final long serialVersionUID = 1L;
}
