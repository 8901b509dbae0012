package com.mathworks.matlabserver.internalservices.figure;

import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.io.Serializable;

/**
 * The state of one open figure, as filled in by mls.internal.figureCmd.
 */
@ExposeClass
public class FigureDataDO implements Serializable {

    private static final long serialVersionUID = 1L;
}
