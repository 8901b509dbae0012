package com.mathworks.matlabserver.internalservices.figure;

import com.mathworks.matlabserver.internalservices.annotations.Dependencies;
import com.mathworks.matlabserver.internalservices.annotations.DependencyTypes;
import com.mathworks.matlabserver.internalservices.message.AbstractComputeRequestMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

/**
 * Asks for a figure command to be run; the request itself is handed to mls.internal.figureCmd.
 */
@ExposeClass @Dependencies({DependencyTypes.INTERPRETER, DependencyTypes.PATH})
public class FigureRequestMessageDO extends AbstractComputeRequestMessageDO {

    private static final long serialVersionUID = 1L;
}
