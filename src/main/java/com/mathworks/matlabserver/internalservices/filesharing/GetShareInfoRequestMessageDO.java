/*
 * Carries an array of FileInfoDO entries in a message and compares, hashes and prints instances by
 * that array. Two messages are equal only when both arrays hold equal files in the same order, or
 * both are null.
 */
package com.mathworks.matlabserver.internalservices.filesharing;

import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.internalservices.message.AbstractMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.util.Arrays;

@ExposeClass
public class GetShareInfoRequestMessageDO extends AbstractMessageDO
{
    private static final long serialVersionUID = 1L;
    private FileInfoDO[] files;

    public FileInfoDO[] getFiles()
    {
        return files;
    }

    public void setFiles( FileInfoDO[] files )
    {
        this.files = files;
    }

    @Override
    public boolean equals( Object o )
    {
        if ( this == o ) return true;
        if ( o == null || getClass() != o.getClass() ) return false;

        GetShareInfoRequestMessageDO that = (GetShareInfoRequestMessageDO) o;

        if ( !Arrays.equals( files, that.files ) ) return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        return files != null ? Arrays.hashCode( files ) : 0;
    }

    @Override
    public String toString()
    {
        // Arrays.toString renders each file through its own toString inside brackets, and prints
        // null when no array has been set.
        return "GetShareInfoRequestMessageDO [files=" + Arrays.toString( files ) + "]";
    }
}
