package com.mathworks.matlabserver.internalservices.client;

import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.util.HashMap;
import java.util.Map;

/**
 * Answers a ClientTypeRequestMessageDO with the client type properties the server took.
 */
@ExposeClass
public final class ClientTypeResponseMessageDO extends AbstractResponseMessageDO {

    private static final long serialVersionUID = 1L;

    private Map<String, String> properties = new HashMap<String, String>();

    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }
}
