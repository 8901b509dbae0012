package com.mathworks.matlabserver.jsonconverter;

import com.mathworks.matlabserver.internalservices.faults.MessageFaultDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;

/**
 * Defines a JSON response payload: the uuid of the request it answers, and either the response
 * messages or a fault.
 */
@ExposeClass
public class JsonResponsePayload {
    private String uuid;
    private MessageFaultDO fault;
    private MessageContainerDO messages;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public MessageFaultDO getFault() {
        return fault;
    }

    public void setFault(MessageFaultDO fault) {
        this.fault = fault;
    }

    public MessageContainerDO getMessages() {
        return messages;
    }

    public void setMessages(MessageContainerDO messages) {
        this.messages = messages;
    }
}
