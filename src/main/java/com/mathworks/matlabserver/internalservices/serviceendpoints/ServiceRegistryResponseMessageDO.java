package com.mathworks.matlabserver.internalservices.serviceendpoints;

import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.util.HashMap;
import java.util.Map;

/**
 * The end points found, keyed by service name; services without an end point are left out.
 */
@ExposeClass
public class ServiceRegistryResponseMessageDO extends AbstractResponseMessageDO {
    private static final long serialVersionUID = 1L;

    private Map<String, String> serviceEndPoints = new HashMap<String, String>();

    public Map<String, String> getServiceEndPoints() {
        return serviceEndPoints;
    }

    public void setServiceEndPoints(Map<String, String> serviceEndPoints) {
        this.serviceEndPoints = serviceEndPoints;
    }
}
