package com.mathworks.matlabserver.internalservices.message;

import com.mathworks.matlabserver.internalservices.compute.ComputeTokenDO;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;

/**
 * Sends a request container through the registered message services and returns their answer.
 */
public interface MessageServiceChain {

    MessageContainerDO sendMessages(UserTokenDO userToken, MessageContainerDO messageContainer);

    MessageContainerDO sendMessages(UserTokenDO userToken, ComputeTokenDO computeToken, MessageContainerDO messageContainer);
}
