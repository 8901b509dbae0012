/*
 * Wraps an array of ShareDO entries in a request message whose equality and hash come from that
 * array alone. Fields inherited from the superclass play no part in either, and toString omits the
 * shares.
 */
package com.mathworks.matlabserver.internalservices.filesharing;

import com.mathworks.matlabserver.internalservices.message.AbstractComputeRequestMessageDO;

import java.util.Arrays;

public class DeleteShareRequestMessageDO extends AbstractComputeRequestMessageDO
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
        // Comparing exact classes means an instance of a subclass is never equal to a plain
        // DeleteShareRequestMessageDO, even with the same shares.
        if ( o == null || getClass() != o.getClass() ) return false;

        DeleteShareRequestMessageDO that = (DeleteShareRequestMessageDO) o;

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
        return "DeleteShareRequestMessageDO";
    }
}
