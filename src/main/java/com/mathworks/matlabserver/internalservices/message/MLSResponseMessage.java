package com.mathworks.matlabserver.internalservices.message;

import com.mathworks.matlabserver.internalservices.faults.MessageFaultDO;
import com.mathworks.matlabserver.msscommon.message.MLSMessage;

/**
 * getFault and setFault deal with a single fault even where an implementation holds several;
 * setFault replaces all of them.
 */
public interface MLSResponseMessage extends MLSMessage {
    public boolean isUpdate();

    public void setUpdate(boolean isUpdate);

    /** Gets the first fault set on this message, or null if there is none. */
    public MessageFaultDO getFault();

    /**
     * Sets a single fault within this message and erases all previously-set faults.
     */
    public void setFault(MessageFaultDO fault);
}
