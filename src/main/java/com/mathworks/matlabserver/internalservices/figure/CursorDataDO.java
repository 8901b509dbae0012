package com.mathworks.matlabserver.internalservices.figure;

import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.io.Serializable;

/**
 * The mouse cursor of the figure window, as filled in by mls.internal.figureCmd.
 */
@ExposeClass
public class CursorDataDO implements Serializable {

    private static final long serialVersionUID = 1L;
}
