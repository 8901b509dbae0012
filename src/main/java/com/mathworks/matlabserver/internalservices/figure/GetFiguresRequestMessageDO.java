/*
 * Requests the current figures; it adds no fields to its compute-request base, so only inherited
 * state and the two declared dependencies describe it.
 */
package com.mathworks.matlabserver.internalservices.figure;

import com.mathworks.matlabserver.internalservices.annotations.Dependencies;
import com.mathworks.matlabserver.internalservices.annotations.DependencyTypes;
import com.mathworks.matlabserver.internalservices.message.AbstractComputeRequestMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

@ExposeClass
@Dependencies({DependencyTypes.INTERPRETER, DependencyTypes.PATH})
public class GetFiguresRequestMessageDO extends AbstractComputeRequestMessageDO
{
    private static final long serialVersionUID = 1L;

    @Override
    public String toString() {
        // The text is fixed because there are no fields of its own to print.
        return "GetFiguresRequestMessageDO{}";
    }
}
