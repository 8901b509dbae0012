/*
 * Response message that holds three int arrays (tokens, offsets, cell locations) and a validTree
 * flag, each set and read through plain accessors. equals and hashCode compare the contents of the
 * arrays rather than their identity, so two responses built from separate arrays with the same
 * values are equal. Inherited state is ignored in both methods.
 */
package com.mathworks.matlabserver.internalservices.syntaxhighlighting;

import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.util.Arrays;

@ExposeClass
public class SyntaxHighlightingResponseMessageDO extends AbstractResponseMessageDO {
    private static final long serialVersionUID = 1L;

    /**
     * The arrays are stored and returned by reference, so if a caller changes an array after
     * setting it, this message and its hash code change too.
     */
    private int[] tokens;
    private int[] offsets;
    private int[] cellLocations;
    private boolean validTree;

    //----------------------------------------------------------------------------------------------------------------------------------

    public SyntaxHighlightingResponseMessageDO() {
    }

    //----------------------------------------------------------------------------------------------------------------------------------

    public void setTokens(final int[] tokens) {
        this.tokens = tokens;
    }

    public int[] getTokens() {
        return this.tokens;
    }

    public void setOffsets(final int[] offsets) {
        this.offsets = offsets;
    }

    public int[] getOffsets() {
        return this.offsets;
    }

    public void setCellLocations(final int[] cellLocations) {
        this.cellLocations = cellLocations;
    }

    public int[] getCellLocations() {
        return this.cellLocations;
    }

    public void setValidTree(final boolean validTree) {
        this.validTree = validTree;
    }

    public boolean isValidTree() {
        return this.validTree;
    }

    //----------------------------------------------------------------------------------------------------------------------------------

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SyntaxHighlightingResponseMessageDO that = (SyntaxHighlightingResponseMessageDO) o;

        // Arrays.equals compares element by element and treats two null arrays as equal, but a
        // null array never equals an empty one.
        if (!Arrays.equals(offsets, that.offsets)) return false;
        if (!Arrays.equals(tokens, that.tokens)) return false;
        if (!Arrays.equals(cellLocations, that.cellLocations)) return false;
        if (validTree != that.validTree) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the four parts in the usual multiply-by-31 pattern. For example, with all
        // arrays null and validTree true the result is ((0*31+0)*31+0)*31+1 = 1.
        int result = tokens != null ? Arrays.hashCode(tokens) : 0;
        result = 31 * result + (offsets != null ? Arrays.hashCode(offsets) : 0);
        result = 31 * result + (cellLocations != null ? Arrays.hashCode(cellLocations) : 0);
        result = 31 * result + (validTree ? 1 : 0);
        return result;
    }
}
