/*
 * Request message that holds one partial string, set and read through plain accessors. equals and
 * hashCode use only that string and ignore inherited state, so the two stay consistent with each
 * other.
 */
package com.mathworks.matlabserver.internalservices.tabcompletion;

import com.mathworks.matlabserver.internalservices.annotations.Dependencies;
import com.mathworks.matlabserver.internalservices.annotations.DependencyTypes;
import com.mathworks.matlabserver.internalservices.message.AbstractComputeRequestMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

@ExposeClass
@Dependencies(DependencyTypes.INTERPRETER)
public class TabCompletionRequestMessageDO extends AbstractComputeRequestMessageDO {
    private static final long serialVersionUID = 1L;

    /**
     * May be null, because the setter stores what it is given without turning null into an empty
     * string.
     */
    private String partialString;

    //----------------------------------------------------------------------------------------------------------------------------------

    public TabCompletionRequestMessageDO() {
    }

    //----------------------------------------------------------------------------------------------------------------------------------

    public String getPartialString() {
        return partialString;
    }

    public void setPartialString(final String partialString) {
        this.partialString = partialString;
    }

    //----------------------------------------------------------------------------------------------------------------------------------

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TabCompletionRequestMessageDO that = (TabCompletionRequestMessageDO) o;

        // Null-safe comparison: two requests that both hold null are equal, and a null never
        // equals a non-null string.
        if (partialString != null ? !partialString.equals(that.partialString) : that.partialString != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Null hashes to 0, the same as an empty string. That is allowed, because equal objects
        // still get equal hashes.
        return partialString != null ? partialString.hashCode() : 0;
    }
}
