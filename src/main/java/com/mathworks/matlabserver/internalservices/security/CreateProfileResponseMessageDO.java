/*
 * A response message for profile creation whose only own state is a fault message string.
 */
package com.mathworks.matlabserver.internalservices.security;

import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

@ExposeClass
public class CreateProfileResponseMessageDO extends AbstractResponseMessageDO {

    private static final long serialVersionUID = 1L;
    /**
     * A fixed public name constant for this message; nothing in this class reads it.
     */
    public static final String NAME = "CreateProfileResponseMessage";

    /**
     * Null until setFaultMessage is called.
     */
    private String faultMessage;

    public void setFaultMessage(String faultMessage) {
        this.faultMessage = faultMessage;
    }

    public String getFaultMessage() {
        return faultMessage;
    }
}
