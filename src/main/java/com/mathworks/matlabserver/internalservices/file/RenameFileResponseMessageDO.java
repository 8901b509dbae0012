/*
 * Holds the descriptor of a file after a rename as a single field in a response message, with
 * equality, hashing and the text form built on that field alone.
 */
package com.mathworks.matlabserver.internalservices.file;

import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

/**
 * Represents the file service's response to a request to rename a file
 *
 */
@ExposeClass
public class RenameFileResponseMessageDO extends AbstractResponseMessageDO implements FileServiceRequest {
    private static final long serialVersionUID = 1L;

    private FileInfoDO newFileInfo;

    public FileInfoDO getNewFileInfo() {
        return newFileInfo;
    }

    public void setNewFileInfo(FileInfoDO newFileInfo) {
        this.newFileInfo = newFileInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // An instanceof test also rejects null, since null is never an instance of any type, so no
        // separate null check is needed.
        if (!(o instanceof RenameFileResponseMessageDO)) return false;

        final RenameFileResponseMessageDO that = (RenameFileResponseMessageDO)o;

        if (newFileInfo != null ? !newFileInfo.equals(that.newFileInfo) : that.newFileInfo != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // A null descriptor hashes to 0, matching equals, which treats two null descriptors as
        // equal.
        return newFileInfo != null ? newFileInfo.hashCode() : 0;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("RenameFileResponseMessageDO");
        sb.append("{newFileInfo=").append(newFileInfo);
        sb.append('}');
        return sb.toString();
    }
}
