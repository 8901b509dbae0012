/*
 * Request message naming the compute resource to release by its ComputeTokenDO; equality and
 * hashing delegate to that token.
 */
package com.mathworks.matlabserver.internalservices.compute;

import com.mathworks.matlabserver.internalservices.message.AbstractMessageDO;

public class ReleaseComputeResourceRequestDO extends AbstractMessageDO {
    private static final long serialVersionUID = 1L;

    /**
     * Stored by reference, so a token changed after it is set alters this request's equality and
     * hash.
     */
    private ComputeTokenDO computeToken;

    public ComputeTokenDO getComputeToken() {
        return computeToken;
    }

    public void setComputeToken(ComputeTokenDO computeToken) {
        this.computeToken = computeToken;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ReleaseComputeResourceRequestDO that = (ReleaseComputeResourceRequestDO) o;

        if (computeToken != null ? !computeToken.equals(that.computeToken) : that.computeToken != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // A null token hashes to 0, matching the null handling in equals.
        return computeToken != null ? computeToken.hashCode() : 0;
    }
}
