package com.mathworks.matlabserver.worker.desktopservices;

import com.mathworks.matlabserver.internalservices.variableeditor.VariableChangeRequestMessageDO;
import com.mathworks.matlabserver.internalservices.variableeditor.VariableChangeResponseMessageDO;
import com.mathworks.matlabserver.internalservices.variableeditor.VariableRequestMessageDO;
import com.mathworks.matlabserver.internalservices.variableeditor.VariableResponseMessageDO;

/**
 * Reads and changes the values of workspace variables.
 */
public interface VariableEditor {

    VariableResponseMessageDO variableQuery(VariableRequestMessageDO variableRequestMessageDO);

    VariableChangeResponseMessageDO variableChange(VariableChangeRequestMessageDO variableChangeRequestMessageDO);
}
