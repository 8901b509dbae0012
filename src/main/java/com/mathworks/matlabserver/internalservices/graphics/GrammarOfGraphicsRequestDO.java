/*
 * A request with no fields or methods, so two instances compare equal only when they are the same
 * object.
 */
package com.mathworks.matlabserver.internalservices.graphics;

import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.io.Serializable;

@ExposeClass
public class GrammarOfGraphicsRequestDO implements Serializable {
    private static final long serialVersionUID = 1L;
}
