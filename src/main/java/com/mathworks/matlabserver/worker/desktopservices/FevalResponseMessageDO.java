package com.mathworks.matlabserver.worker.desktopservices;

import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

/**
 * Reply to a function call: the function's result, or the error flag.
 */
@ExposeClass
public class FevalResponseMessageDO extends AbstractResponseMessageDO {

    private static final long serialVersionUID = 1L;

    private Object response;
    private boolean error;

    public Object getResponse() {
        return response;
    }

    public void setResponse(Object response) {
        this.response = response;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }
}
