package com.mathworks.matlabserver.internalservices.figure;

import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.io.Serializable;

/**
 * One figure of a figures or graphics reply, as filled in by MATLAB.
 */
@ExposeClass
public class SimpleFigureDataDO implements Serializable {

    private static final long serialVersionUID = 1L;
}
