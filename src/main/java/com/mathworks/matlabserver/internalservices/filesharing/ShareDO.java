/*
 * Describes one file share: the file, the user who produced it and the users who consume it.
 * Instances compare and hash by all three fields, with consumers compared element by element in
 * order, which lets the message types that hold ShareDO arrays compare their contents.
 */
package com.mathworks.matlabserver.internalservices.filesharing;

import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.internalservices.security.UserInfoDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.io.Serializable;
import java.util.Arrays;

@ExposeClass
public class ShareDO implements Serializable
{
    private static final long serialVersionUID = 1L;
    private FileInfoDO       fileInfo;
    private UserInfoDO producer;
    private UserInfoDO[] consumers;

    public FileInfoDO getFileInfo()
    {
        return fileInfo;
    }

    public void setFileInfo( FileInfoDO fileInfo )
    {
        this.fileInfo = fileInfo;
    }

    public UserInfoDO getProducer()
    {
        return producer;
    }

    public void setProducer( UserInfoDO producer )
    {
        this.producer = producer;
    }

    public UserInfoDO[] getConsumers()
    {
        return consumers;
    }

    public void setConsumers( UserInfoDO[] consumers )
    {
        this.consumers = consumers;
    }

    @Override
    public boolean equals( Object o )
    {
        if ( this == o ) return true;
        if ( o == null || getClass() != o.getClass() ) return false;

        ShareDO shareDO = (ShareDO) o;

        // Consumer order counts: the same users listed in a different order make two shares
        // unequal.
        if ( !Arrays.equals( consumers, shareDO.consumers ) ) return false;
        if ( fileInfo != null ? !fileInfo.equals( shareDO.fileInfo ) : shareDO.fileInfo != null ) return false;
        if ( producer != null ? !producer.equals( shareDO.producer ) : shareDO.producer != null ) return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        // Standard 31-multiplier combination with null fields counted as 0. For example, with
        // producer and consumers null and a fileInfo hash of 2, the result is 2, then 62, then
        // 1922.
        int result = fileInfo != null ? fileInfo.hashCode() : 0;
        result = 31 * result + ( producer != null ? producer.hashCode() : 0 );
        result = 31 * result + ( consumers != null ? Arrays.hashCode( consumers ) : 0 );
        return result;
    }

    @Override
    public String toString()
    {
        // Arrays.asList makes the consumers print as a list of their toString values rather than
        // as an array identity string; a null array prints as null.
        return "ShareDO{" +
                "fileInfo=" + fileInfo +
                ", producer=" + producer +
                ", consumers=" + ( consumers == null ? null : Arrays.asList( consumers ) ) +
                '}';
    }
}
