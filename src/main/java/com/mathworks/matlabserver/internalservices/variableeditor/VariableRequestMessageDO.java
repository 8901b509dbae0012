/*
 * Request message that holds an array of variable names. equals, hashCode and toString are all
 * built from the contents of that array, and inherited state plays no part in any of them.
 */
package com.mathworks.matlabserver.internalservices.variableeditor;

import com.mathworks.matlabserver.internalservices.annotations.Dependencies;
import com.mathworks.matlabserver.internalservices.annotations.DependencyTypes;
import com.mathworks.matlabserver.internalservices.message.AbstractComputeRequestMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.util.Arrays;

@ExposeClass
@Dependencies({DependencyTypes.INTERPRETER, DependencyTypes.PATH})
public class VariableRequestMessageDO  extends AbstractComputeRequestMessageDO {
    private static final long serialVersionUID = 1L;

    // Stored and returned by reference. It may be null, and equals, hashCode and toString each
    // handle that case.
    private String[] variableNames;

    public String[] getVariableNames() {
        return this.variableNames;
    }

    public void setVariableNames(final String[] variableNames) {
        this.variableNames = variableNames;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final VariableRequestMessageDO that = (VariableRequestMessageDO) o;

        // Compares the names element by element, so two requests with different array objects but
        // the same names in the same order are equal.
        return Arrays.equals(variableNames, that.variableNames);

    }

    @Override
    public int hashCode() {
        // Null gives 0, which is also what Arrays.hashCode returns for null.
        return variableNames != null ? Arrays.hashCode(variableNames) : 0;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("VariableRequestMessageDO");
        // Arrays.toString prints null as "null". For the names a and b it prints
        // VariableRequestMessageDO{variableNames=[a, b]}.
        sb.append("{variableNames=").append(Arrays.toString(variableNames));
        sb.append('}');
        return sb.toString();
    }
}
