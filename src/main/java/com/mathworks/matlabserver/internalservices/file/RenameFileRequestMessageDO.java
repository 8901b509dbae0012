/*
 * Pairs two file descriptors, the current one and its replacement, in one request message.
 * Equality and hashing combine both descriptors, and toString prints only each descriptor's name
 * rather than the whole descriptor.
 */
package com.mathworks.matlabserver.internalservices.file;

import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.internalservices.annotations.MultipleMessages;
import com.mathworks.matlabserver.internalservices.message.AbstractMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

/**
 * Represents a request to the file service to rename a file
 *
 */
@ExposeClass
@MultipleMessages
public class RenameFileRequestMessageDO extends AbstractMessageDO implements FileServiceRequest {
    private static final long serialVersionUID = 1L;

    private FileInfoDO originalFileInfo;
    private FileInfoDO newFileInfo;

    public FileInfoDO getOriginalFileInfo() {
        return originalFileInfo;
    }

    public void setOriginalFileInfo(FileInfoDO originalFileInfo) {
        this.originalFileInfo = originalFileInfo;
    }

    public FileInfoDO getNewFileInfo() {
        return newFileInfo;
    }

    public void setNewFileInfo(FileInfoDO newFileInfo) {
        this.newFileInfo = newFileInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The instanceof test lets a subclass instance compare equal to this class, unlike the
        // getClass checks used by several sibling messages.
        if (!(o instanceof RenameFileRequestMessageDO)) return false;

        final RenameFileRequestMessageDO that = (RenameFileRequestMessageDO)o;

        // Both descriptors are dereferenced directly, so equals, hashCode and toString expect both
        // fields to have been set.
        if (!newFileInfo.equals(that.newFileInfo)) return false;
        if (!originalFileInfo.equals(that.originalFileInfo)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Order matters: an originalFileInfo hash h1 and a newFileInfo hash h2 give 31*h1 + h2, so
        // swapping the two descriptors generally changes the result.
        int result = originalFileInfo.hashCode();
        result = 31 * result + newFileInfo.hashCode();
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("RenameFileRequestMessageDO");
        sb.append("{originalFileInfo=").append(originalFileInfo.getName());
        sb.append(", newFileInfo=").append(newFileInfo.getName());
        sb.append('}');
        return sb.toString();
    }
}
