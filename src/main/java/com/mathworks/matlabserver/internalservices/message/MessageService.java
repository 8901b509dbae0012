package com.mathworks.matlabserver.internalservices.message;

import com.mathworks.matlabserver.internalservices.compute.ComputeTokenDO;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;

/**
 * In MessageServiceChainImpl, implementations run in sequence. Each receives the container the
 * previous one returned, and an exception thrown by one does not stop the services after it.
 */
public interface MessageService {
    /**
     * Called by Web service layer to process request. A SOAP/REST/PATH-specific Web service layer extracts incoming data from protocol-specific request
     * and forms MessageContainerDO, which is later passed to the next layer. The layer converts resulting MessageContainerDO to response containing
     * either SOAP or REST message.
     *
     * @param messageContainer MessageContainerDO received by a Web service back-end for further processing by other MKS Framework layers.
     *
     * @return Processed or modified MessageContainerDO that reflects either changes of the initial state, information requested in the request or
     * fault-related data.
     */
    MessageContainerDO sendMessages(UserTokenDO userToken, MessageContainerDO messageContainer);

    /**
     * Send messages.
     */
    MessageContainerDO sendMessages(UserTokenDO userToken, ComputeTokenDO computeToken, MessageContainerDO messageContainer);
}
