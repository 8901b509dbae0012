/*
 * Returns an array of ShareDO entries as a response message, using the array for equality, hashing
 * and printing. The setter stores the reference it is given without copying, so the caller and the
 * message share one array.
 */
package com.mathworks.matlabserver.internalservices.filesharing;

import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.util.Arrays;

@ExposeClass
public class UpdateShareResponseMessageDO extends AbstractResponseMessageDO
{
    private static final long serialVersionUID = 1L;
    private ShareDO[] shares;

    public ShareDO[] getShares()
    {
        return shares;
    }

    public void setShares( ShareDO[] shares )
    {
        this.shares = shares;
    }

    @Override
    public boolean equals( Object o )
    {
        if ( this == o ) return true;
        // Because getClass is compared, a subclass instance never equals an instance of this
        // class, even with identical shares.
        if ( o == null || getClass() != o.getClass() ) return false;

        UpdateShareResponseMessageDO that = (UpdateShareResponseMessageDO) o;

        if ( !Arrays.equals( shares, that.shares ) ) return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        return shares != null ? Arrays.hashCode( shares ) : 0;
    }

    @Override
    public String toString()
    {
        // A null shares array prints as shares=null instead of causing an exception.
        return "UpdateShareResponseMessageDO{" +
                "shares=" + ( shares == null ? null : Arrays.asList( shares ) ) +
                '}';
    }
}
