package com.mathworks.matlabserver.internalservices.variableeditor;

import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

/**
 * Reply to a variable change: whether it succeeded and, if not, MATLAB's error text.
 */
@ExposeClass
public class VariableChangeResponseMessageDO extends AbstractResponseMessageDO {

    private static final long serialVersionUID = 1L;

    private String variableName;
    private boolean succeeded;
    private String errorMessage;

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    public void setSucceeded(boolean succeeded) {
        this.succeeded = succeeded;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
