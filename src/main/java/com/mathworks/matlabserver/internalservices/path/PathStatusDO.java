package com.mathworks.matlabserver.internalservices.path;

import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.io.Serializable;

/**
 * The path status of one file, as filled in by mls.internal.pathManager.
 */
@ExposeClass
public class PathStatusDO implements Serializable {

    private static final long serialVersionUID = 1L;
}
