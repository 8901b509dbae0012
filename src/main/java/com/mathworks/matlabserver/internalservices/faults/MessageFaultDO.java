package com.mathworks.matlabserver.internalservices.faults;

import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A fault sent back to the client: a code such as "GeneralServerFault", a message, and the
 * conditions that tell the client what went wrong with which file or folder.
 */
@ExposeClass
public class MessageFaultDO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String faultCode;
    private String message;
    private List<FaultCondition> faultConditions = new ArrayList<FaultCondition>();

    public MessageFaultDO() {
    }

    public MessageFaultDO(String faultCode) {
        this.faultCode = faultCode;
    }

    public MessageFaultDO(String faultCode, String message) {
        this.faultCode = faultCode;
        this.message = message;
    }

    public static MessageFaultDO newInstanceWithFaultCode(String faultCode) {
        return new MessageFaultDO(faultCode);
    }

    public String getFaultCode() {
        return faultCode;
    }

    public void setFaultCode(String faultCode) {
        this.faultCode = faultCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<FaultCondition> getFaultConditions() {
        return faultConditions;
    }

    public void setFaultConditions(List<FaultCondition> faultConditions) {
        this.faultConditions = faultConditions;
    }

    public void addFaultCondition(FaultCondition faultCondition) {
        faultConditions.add(faultCondition);
    }

    @Override
    public String toString() {
        return "MessageFaultDO[" + faultCode + ": " + message + "]";
    }
}
