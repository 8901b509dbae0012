package com.mathworks.matlabserver.jsonconverter;

import com.mathworks.matlabserver.internalservices.compute.ComputeTokenDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;

/**
 * Defines a JSON request payload.
 */
@ExposeClass
public class JsonRequestPayload {
    /**
     * All three fields start null. The class carries ExposeClass so that CustomExclusionStrategy
     * does not skip it, because it sits under com.mathworks.
     */
    private ComputeTokenDO computeToken;
    /**
     * The field name must stay "uuid" to match ConvertUtils.UUID, the key read from incoming JSON.
     * May remain null when the request has no id.
     */
    private String uuid;
    private MessageContainerDO messages;

    /**
     * Gets a JSON request with a generic holder.
     *
     * @return messages - messages container with request message
     */
    public MessageContainerDO getMessages() {
        return messages;
    }


    /**
     * Sets the message container with a request message.
     *
     * @param messages - messages container to set with request object
     */
    public void setMessages(MessageContainerDO messages) {
        this.messages = messages;
    }

    /**
     * Gets the compute token used to validate this user
     *
     * @return computeToken - compute token to check user entitlement
     */
    public ComputeTokenDO getComputeToken() {
        return computeToken;
    }

    /**
     * Sets the compute token used to validate this user.
     *
     * @param computeToken - compute token use to set entitlement
     */
    public void setComputeToken(ComputeTokenDO computeToken) {
        this.computeToken = computeToken;
    }

    /**
     * Gets the uuid used to identify the request. Can be null;
     *
     * @return uuid - internal id for the request
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * Sets the uuid used to identify the request.
     *
     * @param uuid - id to identify the request
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
