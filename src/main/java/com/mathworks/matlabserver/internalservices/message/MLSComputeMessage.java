/*
 * Message contract for the compute token, which MessageContainerUtil uses to find or fill tokens
 * across a container.
 */
package com.mathworks.matlabserver.internalservices.message;

import com.mathworks.matlabserver.internalservices.compute.ComputeTokenDO;
import com.mathworks.matlabserver.msscommon.message.MLSMessage;

public interface MLSComputeMessage extends MLSMessage {

    ComputeTokenDO getComputeToken();

    void setComputeToken(ComputeTokenDO computeToken);

}
