package com.mathworks.matlabserver.internalservices.lifecycle;

import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

/**
 * Reply to a prepare worker login request: the process id of the MATLAB that replaces this one, if
 * any.
 */
@ExposeClass
public class PrepWorkerLoginResponseMessageDO extends AbstractResponseMessageDO {

    private static final long serialVersionUID = 1L;

    private int matlabParentProcessId;

    public int getMatlabParentProcessId() {
        return matlabParentProcessId;
    }

    public void setMatlabParentProcessId(int matlabParentProcessId) {
        this.matlabParentProcessId = matlabParentProcessId;
    }
}
