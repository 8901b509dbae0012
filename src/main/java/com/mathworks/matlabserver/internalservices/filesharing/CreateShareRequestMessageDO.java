/*
 * Holds an array of ShareDO entries as a request message, with equality and hashing based only on
 * that array. The setter keeps the caller's array reference, and toString prints only the class
 * name, never the shares.
 */
package com.mathworks.matlabserver.internalservices.filesharing;

import com.mathworks.matlabserver.internalservices.message.AbstractComputeRequestMessageDO;

import java.util.Arrays;

public class CreateShareRequestMessageDO extends AbstractComputeRequestMessageDO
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
    public String toString()
    {
        return "CreateShareRequestMessageDO";
    }

    @Override
    public boolean equals( Object o )
    {
        if ( this == o ) return true;
        if ( o == null || getClass() != o.getClass() ) return false;

        CreateShareRequestMessageDO that = (CreateShareRequestMessageDO) o;

        // Arrays.equals compares position by position using ShareDO.equals, so order matters; two
        // null arrays match, but a null array never equals an empty one.
        if ( !Arrays.equals( shares, that.shares ) ) return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        return shares != null ? Arrays.hashCode( shares ) : 0;
    }
}
