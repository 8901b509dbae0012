package com.mathworks.matlabserver.internalservices.variableeditor;

import com.mathworks.matlabserver.internalservices.annotations.Dependencies;
import com.mathworks.matlabserver.internalservices.annotations.DependencyTypes;
import com.mathworks.matlabserver.internalservices.message.AbstractComputeRequestMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

/**
 * Asks for a block of a variable to be set to new values, given as text, starting at a zero-based
 * row and column.
 */
@ExposeClass @Dependencies({DependencyTypes.INTERPRETER, DependencyTypes.PATH})
public class VariableChangeRequestMessageDO extends AbstractComputeRequestMessageDO {

    private static final long serialVersionUID = 1L;

    private String variableName;
    private String[][] valueText;
    private int startRow;
    private int startColumn;

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public String[][] getValueText() {
        return valueText;
    }

    public void setValueText(String[][] valueText) {
        this.valueText = valueText;
    }

    public int getStartRow() {
        return startRow;
    }

    public void setStartRow(int startRow) {
        this.startRow = startRow;
    }

    public int getStartColumn() {
        return startColumn;
    }

    public void setStartColumn(int startColumn) {
        this.startColumn = startColumn;
    }
}
