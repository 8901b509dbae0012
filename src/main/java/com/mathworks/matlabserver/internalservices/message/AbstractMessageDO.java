package com.mathworks.matlabserver.internalservices.message;

import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;
import com.mathworks.matlabserver.msscommon.message.MLSMessage;

import java.io.Serializable;

/**
 * Base of the request and response messages: the client's id for the message and the message API
 * version it was written for.
 */
@ExposeClass
public abstract class AbstractMessageDO implements MLSMessage, Serializable {

    private static final long serialVersionUID = 1L;

    private String uuid;
    private String apiVersion;

    @Override
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }
}
