package com.mathworks.matlabserver.internalservices.eval;

import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

/**
 * Reply to an opaque feval: the function's results as JSON text, or the error flag.
 */
@ExposeClass
public class FEvalOpaqueResponseMessageDO extends AbstractResponseMessageDO {

    private static final long serialVersionUID = 1L;

    private String results;
    private boolean error;

    public String getResults() {
        return results;
    }

    public void setResults(String results) {
        this.results = results;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }
}
