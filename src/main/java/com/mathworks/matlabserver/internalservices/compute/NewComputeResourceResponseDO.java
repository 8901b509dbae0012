/*
 * Response that wraps the ComputeInfoDO for a newly requested compute resource; equals and
 * hashCode use only that field.
 */
package com.mathworks.matlabserver.internalservices.compute;

import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

@ExposeClass
public class NewComputeResourceResponseDO extends AbstractResponseMessageDO {
    private static final long serialVersionUID = 1L;
    /**
     * Null is allowed, and hashCode then returns 0.
     */
    private ComputeInfoDO computeInfo;

    public ComputeInfoDO getComputeInfo() {
        return computeInfo;
    }

    public void setComputeInfo(ComputeInfoDO computeInfo) {
        this.computeInfo = computeInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check means subclasses never compare equal to this type.
        if (o == null || getClass() != o.getClass()) return false;

        NewComputeResourceResponseDO that = (NewComputeResourceResponseDO) o;

        if (computeInfo != null ? !computeInfo.equals(that.computeInfo) : that.computeInfo != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return computeInfo != null ? computeInfo.hashCode() : 0;
    }
}
