/*
 * Response holding a single FileInfoDO for a created entry. Equality and hashing depend only on
 * that field, while toString also reports the UUID and message faults inherited from the parent.
 */
package com.mathworks.matlabserver.internalservices.file;

import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.internalservices.annotations.MultipleMessages;
import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

/**
 * Response containing a newly created file.
 */
@ExposeClass @MultipleMessages
public class CreateFileResponseMessageDO extends AbstractResponseMessageDO {

    private static final long serialVersionUID = 1L;

    /**
     * The new file, either a directory or regular file.
     */
    private FileInfoDO fileInfo;


    public FileInfoDO getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(FileInfoDO file) {
        fileInfo = file;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match, so a subclass instance never equals this one, even when
        // it holds the same file info.
        if (o == null || this.getClass() != o.getClass()) return false;

        CreateFileResponseMessageDO that = (CreateFileResponseMessageDO) o;

        if (fileInfo != null ? !fileInfo.equals(that.fileInfo) : that.fileInfo != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // A null file info hashes to 0, which matches equals treating two nulls as equal.
        return fileInfo != null ? fileInfo.hashCode() : 0;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("FileResponseMessageDO");
        sb.append("{uuid=").append(getUuid());
        sb.append(", fileInfo=").append(fileInfo);
        // getMessageFaults() must return non-null here, because toString is called on its result
        // directly.
        sb.append(", messageFaults=").append(getMessageFaults().toString());
        sb.append('}');
        return sb.toString();
    }
}
