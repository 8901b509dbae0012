/*
 * Base request message that carries a compute token through the MLSComputeMessage accessors, so
 * container utilities can read or fill the token on any compute request.
 */
package com.mathworks.matlabserver.internalservices.message;

import com.mathworks.matlabserver.internalservices.annotations.ExcludeField;
import com.mathworks.matlabserver.internalservices.compute.ComputeTokenDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

@ExposeClass
public class AbstractComputeRequestMessageDO extends AbstractMessageDO implements MLSComputeMessage {

    /**
     * Null until a caller or MessageContainerUtil.addComputeToken sets it.
     */
    @ExcludeField
    private ComputeTokenDO computeToken;

    /** {@inheritDoc} */
    @Override
    public ComputeTokenDO getComputeToken() {
        return computeToken;
    }

    /** {@inheritDoc} */
    @Override
    public void setComputeToken(ComputeTokenDO computeToken) {
        this.computeToken = computeToken;
    }

}
