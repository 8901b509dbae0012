/*
 * Request message that holds one string of MATLAB code. equals and hashCode look only at that
 * string and never call the superclass, so two requests with the same code compare equal whatever
 * their inherited state.
 */
package com.mathworks.matlabserver.internalservices.syntaxhighlighting;

import com.mathworks.matlabserver.internalservices.message.AbstractComputeRequestMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

@ExposeClass
public class SyntaxHighlightingRequestMessageDO extends AbstractComputeRequestMessageDO {
    private static final long serialVersionUID = 1L;

    /**
     * Null until setMatlabCode is first called, and never null after that, because the setter
     * turns null into an empty string.
     */
    private String matlabCode;

    //----------------------------------------------------------------------------------------------------------------------------------

    public SyntaxHighlightingRequestMessageDO() {
    }

    //----------------------------------------------------------------------------------------------------------------------------------

    public void setMatlabCode(final String matlabCode) {
        this.matlabCode = matlabCode == null ? "" : matlabCode;
    }

    public String getMatlabCode() {
        return this.matlabCode;
    }

    //----------------------------------------------------------------------------------------------------------------------------------

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SyntaxHighlightingRequestMessageDO that = (SyntaxHighlightingRequestMessageDO) o;

        // The null branch matters only for objects whose setter was never called, and two such
        // objects are equal.
        if (matlabCode != null ? !matlabCode.equals(that.matlabCode) : that.matlabCode != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Matches equals: null code hashes to 0, and so does an empty string, because
        // String.hashCode of "" is 0.
        return matlabCode != null ? matlabCode.hashCode() : 0;
    }
}
