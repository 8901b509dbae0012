package com.mathworks.matlabserver.internalservices.path;

import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

/**
 * Reply to an add dynamic files request: whether the files were added.
 */
@ExposeClass
public class AddDynamicFilesResponseMessageDO extends AbstractResponseMessageDO {

    private static final long serialVersionUID = 1L;

    private boolean successful;

    public boolean isSuccessful() {
        return successful;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }
}
