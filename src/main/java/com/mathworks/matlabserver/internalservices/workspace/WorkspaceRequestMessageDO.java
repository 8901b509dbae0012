/*
 * Declares a request type that adds no fields to AbstractComputeRequestMessageDO; its ExposeClass
 * annotation stops CustomExclusionStrategy from skipping this com.mathworks class during Gson
 * conversion.
 */
package com.mathworks.matlabserver.internalservices.workspace;

import com.mathworks.matlabserver.internalservices.annotations.Dependencies;
import com.mathworks.matlabserver.internalservices.annotations.DependencyTypes;
import com.mathworks.matlabserver.internalservices.message.AbstractComputeRequestMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

/**
 * Requests a variable from the workspace.
 */
@ExposeClass
@Dependencies(DependencyTypes.INTERPRETER)
public class WorkspaceRequestMessageDO extends AbstractComputeRequestMessageDO {
	/**
	 * Changing this value makes streams serialized with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
}
