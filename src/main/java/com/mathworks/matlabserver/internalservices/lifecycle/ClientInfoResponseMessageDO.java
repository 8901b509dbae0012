package com.mathworks.matlabserver.internalservices.lifecycle;

import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

/**
 * Reply to a client info request: the worker's host name and address.
 */
@ExposeClass
public class ClientInfoResponseMessageDO extends AbstractResponseMessageDO {

    private static final long serialVersionUID = 1L;

    private String hostName;
    private String ipaddress;

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getIpaddress() {
        return ipaddress;
    }

    public void setIpaddress(String ipaddress) {
        this.ipaddress = ipaddress;
    }
}
