/*
 * Response message that pairs a partial string with an array of completion strings and a fault. It
 * overrides the inherited fault accessors so that they read and write a field declared here. That
 * lets equals and hashCode include the fault alongside the other two fields.
 */
package com.mathworks.matlabserver.internalservices.tabcompletion;

import com.mathworks.matlabserver.internalservices.faults.MessageFaultDO;
import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.util.Arrays;

@ExposeClass
public class TabCompletionResponseMessageDO extends AbstractResponseMessageDO {
    private static final long serialVersionUID = 1L;

    /**
     * Reached only through the overridden getFault and setFault below, so these methods never
     * consult any fault kept by the superclass.
     */
    private MessageFaultDO fault;
    private String partialString;
    private String[] completions;

    @Override
    public MessageFaultDO getFault() {
        return fault;
    }

    @Override
    public void setFault(final MessageFaultDO fault) {
        this.fault = fault;
    }

    //----------------------------------------------------------------------------------------------------------------------------------

    public String getPartialString() {
        return partialString;
    }

    public void setPartialString(final String partialString) {
        this.partialString = partialString;
    }

    public String[] getCompletions() {
        return completions;
    }

    public void setCompletions(final String[] completions) {
        this.completions = completions;
    }

    //----------------------------------------------------------------------------------------------------------------------------------

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TabCompletionResponseMessageDO that = (TabCompletionResponseMessageDO) o;

        // Completions are compared by content with Arrays.equals. The fault is compared with
        // MessageFaultDO.equals, with a null check first.
        if (!Arrays.equals(completions, that.completions)) return false;
        if (fault != null ? !fault.equals(that.fault) : that.fault != null) return false;
        if (partialString != null ? !partialString.equals(that.partialString) : that.partialString != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes in the order fault, partialString, completions, with each part 0 when null. For
        // example, all three null gives (0*31+0)*31+0 = 0.
        int result = fault != null ? fault.hashCode() : 0;
        result = 31 * result + (partialString != null ? partialString.hashCode() : 0);
        result = 31 * result + (completions != null ? Arrays.hashCode(completions) : 0);
        return result;
    }
}
