/*
 * Holds an array of ShareDO entries as a request message, with equality, hashing and the printed
 * form all based on that array. Two requests match only when their shares are equal in the same
 * order or both are null.
 */
package com.mathworks.matlabserver.internalservices.filesharing;

import com.mathworks.matlabserver.internalservices.message.AbstractComputeRequestMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.util.Arrays;

@ExposeClass
public class UpdateShareRequestMessageDO extends AbstractComputeRequestMessageDO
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
        if ( o == null || getClass() != o.getClass() ) return false;

        UpdateShareRequestMessageDO that = (UpdateShareRequestMessageDO) o;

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
        // Wrapping the array with Arrays.asList prints each ShareDO through its own toString, so
        // the full share contents appear in logs.
        return "UpdateShareRequestMessageDO{" +
                "shares=" + ( shares == null ? null : Arrays.asList( shares ) ) +
                '}';
    }
}
