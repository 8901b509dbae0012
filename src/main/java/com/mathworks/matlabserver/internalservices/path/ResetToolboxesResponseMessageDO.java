/*
 * Response to a toolbox reset; it adds no fields beyond those of AbstractResponseMessageDO and
 * fixes its serialVersionUID at 1.
 */
package com.mathworks.matlabserver.internalservices.path;

import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

/**
 * Response corresponding to the ResetToolboxesRequest message
 */
@ExposeClass
public class ResetToolboxesResponseMessageDO extends AbstractResponseMessageDO {

    private static final long serialVersionUID = 1L;
}
