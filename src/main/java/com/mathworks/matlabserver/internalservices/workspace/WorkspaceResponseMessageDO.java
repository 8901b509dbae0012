package com.mathworks.matlabserver.internalservices.workspace;

import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.util.Arrays;

/**
 * Data object to hold the workspace response message.
 */
@ExposeClass
public class WorkspaceResponseMessageDO extends AbstractResponseMessageDO {
	
	private static final long serialVersionUID = 1L;
	/**
	 * May be null. Two responses whose arrays are both null compare equal.
	 */
	private VariableInfoDO[] variableInfo;

	public WorkspaceResponseMessageDO(){
		//success is always true. Errors is always null
		super(true, null);
	}
	
	/**
	 * @return the variableInfo
	 */
	public VariableInfoDO[] getVariableInfo() {
		return variableInfo;
	}

	/**
	 * @param variableInfo the variableInfo to set
	 */
	public void setVariableInfo(VariableInfoDO[] variableInfo) {
		this.variableInfo = variableInfo;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		WorkspaceResponseMessageDO that = (WorkspaceResponseMessageDO) o;

		// Only variableInfo is compared, element by element. The inherited success and errors
		// state plays no part in equality.
		if (!Arrays.equals(variableInfo, that.variableInfo))
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Consistent with Arrays.equals: a null array hashes to 0, and element-wise equal arrays
		// hash alike.
		return variableInfo != null ? Arrays.hashCode(variableInfo) : 0;
	}
}
