// Stand-in for the host desktop's array editor (com.mathworks.ide.arrayeditor): the cells of a
// variable shown in the array editor; an edit is sent to the host as an assignment.
package com.mathworks.ide.arrayeditor;

import com.mathworks.jmi.Matlab;

public class MatlabVariableData {

    private final String variableName;

    public MatlabVariableData(String variableName) {
        this.variableName = variableName;
    }

    public void setData(int row, int column, Object value, ArrayView view) {
        try {
            Matlab.mtEval(variableName + "(" + (row + 1) + "," + (column + 1) + ") = " + value + ";");
        } catch (Exception e) {
            throw new IllegalStateException("Cannot set " + variableName, e);
        }
    }
}
