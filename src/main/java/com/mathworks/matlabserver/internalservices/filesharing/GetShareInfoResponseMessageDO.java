/*
 * Returns an array of ShareDO entries as a response message, using that array alone for equality
 * and hashing. The getter hands back the stored reference, so changes a caller makes to the array
 * show up in this message.
 */
package com.mathworks.matlabserver.internalservices.filesharing;

import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.util.Arrays;

@ExposeClass
public class GetShareInfoResponseMessageDO extends AbstractResponseMessageDO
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

        GetShareInfoResponseMessageDO that = (GetShareInfoResponseMessageDO) o;

        if ( !Arrays.equals( shares, that.shares ) ) return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        // Arrays.hashCode already yields 0 for a null array; for non-null arrays the hash combines
        // each ShareDO.hashCode in order, so reordering shares changes it.
        return shares != null ? Arrays.hashCode( shares ) : 0;
    }

    @Override
    public String toString()
    {
        return "GetShareInfoResponseMessageDO";
    }
}
