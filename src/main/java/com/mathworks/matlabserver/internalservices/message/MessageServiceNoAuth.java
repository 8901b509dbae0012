package com.mathworks.matlabserver.internalservices.message;

import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;

/**
 * Same container-in, container-out contract as MessageService, without a user token.
 * MessageServiceChainImpl picks up only MessageService instances, so implementing this interface
 * alone keeps an object out of the chain.
 */
public interface MessageServiceNoAuth {

    /**
     * Called by Web service layer to process request. A SOAP/REST/PATH-specific Web service layer extracts incoming data from protocol-specific request
     * and forms MessageContainerDO, which is later passed to the next layer. The layer converts resulting MessageContainerDO to response containing
     * either SOAP or REST message.
     *
     * @param messageContainer MessageContainerDO received by a Web service back-end for further processing by other MKS Framework layers.
     * @return Processed or modified MessageContainerDO that reflects either changes of the initial state, information requested in the request or
     * fault-related data.
     */
    public MessageContainerDO sendMessages(MessageContainerDO messageContainer);
}
