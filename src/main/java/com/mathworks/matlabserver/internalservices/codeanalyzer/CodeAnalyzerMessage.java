package com.mathworks.matlabserver.internalservices.codeanalyzer;

import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.io.Serializable;

/**
 * One message of the code analyzer, as filled in by MATLAB.
 */
@ExposeClass
public class CodeAnalyzerMessage implements Serializable {

    private static final long serialVersionUID = 1L;
}
