/*
 * Base for response messages: each new instance is stamped with the current API version and keeps
 * an update flag and an ordered list of faults. The single-fault view from MLSResponseMessage maps
 * onto that list: getFault reads the first entry and setFault replaces the whole list. Every path
 * that adds faults skips null entries.
 */
package com.mathworks.matlabserver.internalservices.message;

import com.mathworks.matlabserver.internalservices.annotations.ExcludeField;
import com.mathworks.matlabserver.internalservices.faults.MessageFaultDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@ExposeClass
public abstract class AbstractResponseMessageDO extends AbstractMessageDO implements MLSResponseMessage {
    @ExcludeField
    private boolean isUpdate;

    /**
     * Starts empty and non-null, and setMessageFaults ignores a null argument, so getFault can
     * call size without a null check.
     */
    private List<MessageFaultDO> messageFaults = new ArrayList<MessageFaultDO>();

    public AbstractResponseMessageDO(boolean isUpdate, MessageFaultDO messageFault) {
        // Both constructors stamp the current version, so a response always reports the server's
        // API version rather than the request's.
        setApiVersion(MessageApiVersionConstants.CURRENT_API_VERSION.getApiVersion());
        this.isUpdate = isUpdate;
        if (messageFault != null) {
            messageFaults.add(messageFault);
        }
    }

    public AbstractResponseMessageDO() {
        setApiVersion(MessageApiVersionConstants.CURRENT_API_VERSION.getApiVersion());
    }

    /**
     * {@inheritDoc}
     *
     * @see com.mathworks.matlabserver.internalservices.message.MLSResponseMessage#isUpdate()
     */
    @Override
    public boolean isUpdate() {
        return isUpdate;
    }

    /** {@inheritDoc} */
    @Override
    public void setUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public List<MessageFaultDO> getMessageFaults() {
        return messageFaults;
    }

    public void setMessageFaults(List<MessageFaultDO> messageFaults) {
        if (messageFaults != null) {
            // Removes nulls from the caller's own list in place and then keeps that same list, so
            // later changes through either reference affect both.
            messageFaults.removeAll(Collections.singletonList(null));
            this.messageFaults = messageFaults;
        }
    }

    @Override
    public MessageFaultDO getFault() {
        // Faults [A, B] give A; an empty list gives null.
        return messageFaults.size() > 0 ? messageFaults.get(0) : null;
    }

    public void addFault(MessageFaultDO messageFault) {
        if (messageFault != null) {
            messageFaults.add(messageFault);
        }
    }

    public void addFaults(List<MessageFaultDO> messageFaults) {
        if (messageFaults != null) {
            // Nulls are removed from the argument list itself before its entries are appended
            // after the existing faults.
            messageFaults.removeAll(Collections.singletonList(null));
            this.messageFaults.addAll(messageFaults);
        }
    }

    /**
     * Sets a single fault within this message and erases all previously-set faults.
     */
    @Override
    public void setFault(MessageFaultDO messageFault) {
        // Erase all the previously-set faults
        messageFaults.clear();
        if (messageFault != null) {
            messageFaults.add(messageFault);
        }
    }
}
