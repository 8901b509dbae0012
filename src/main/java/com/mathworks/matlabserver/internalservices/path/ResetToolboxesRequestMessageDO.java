/*
 * Compute request with no fields of its own; its type alone identifies a toolbox reset.
 */
package com.mathworks.matlabserver.internalservices.path;

import com.mathworks.matlabserver.internalservices.message.AbstractComputeRequestMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

@ExposeClass
public class ResetToolboxesRequestMessageDO extends AbstractComputeRequestMessageDO {
}
