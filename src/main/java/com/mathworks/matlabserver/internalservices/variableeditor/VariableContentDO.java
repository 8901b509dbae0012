package com.mathworks.matlabserver.internalservices.variableeditor;

import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.io.Serializable;

/**
 * The values of one requested variable, or the text shown instead when they cannot be sent.
 */
@ExposeClass
public class VariableContentDO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String readOnlyText;
    private double[][] values;

    public String getReadOnlyText() {
        return readOnlyText;
    }

    public void setReadOnlyText(String readOnlyText) {
        this.readOnlyText = readOnlyText;
    }

    public double[][] getValues() {
        return values;
    }

    public void setValues(double[][] values) {
        this.values = values;
    }
}
