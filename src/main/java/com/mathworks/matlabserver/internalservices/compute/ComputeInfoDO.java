package com.mathworks.matlabserver.internalservices.compute;

import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.io.Serializable;

/**
 * A compute resource: its token and where requests for it are routed.
 */
@ExposeClass
public class ComputeInfoDO implements Serializable {

    private static final long serialVersionUID = 1L;

    private ComputeTokenDO computeToken;
    private String routingHost;
    private String routingKey;

    public ComputeTokenDO getComputeToken() {
        return computeToken;
    }

    public void setComputeToken(ComputeTokenDO computeToken) {
        this.computeToken = computeToken;
    }

    public String getRoutingHost() {
        return routingHost;
    }

    public void setRoutingHost(String routingHost) {
        this.routingHost = routingHost;
    }

    public String getRoutingKey() {
        return routingKey;
    }

    public void setRoutingKey(String routingKey) {
        this.routingKey = routingKey;
    }
}
