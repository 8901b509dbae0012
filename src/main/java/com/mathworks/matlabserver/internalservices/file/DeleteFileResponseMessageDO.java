/*
 * Response returning the FileInfoDO of a deleted file. It has the same single-field shape as the
 * request, and its equality and hashing ignore everything inherited.
 */
package com.mathworks.matlabserver.internalservices.file;

import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.internalservices.annotations.Dependencies;
import com.mathworks.matlabserver.internalservices.annotations.DependencyTypes;
import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

/**
 * Response containing the deleted fileInfo.
 */
@ExposeClass @Dependencies(DependencyTypes.POST_MESSAGE)
public class DeleteFileResponseMessageDO extends AbstractResponseMessageDO {
    private static final long serialVersionUID = 1L;

    private FileInfoDO fileInfo;

    public FileInfoDO getFileInfo() {
        return fileInfo;
    }

    /**
     * Replaces the field outright; passing null clears the file info, and equals and hashCode then
     * treat that null as matching another null.
     */
    public void setFileInfo(FileInfoDO file) {
        fileInfo = file;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || this.getClass() != o.getClass()) return false;

        DeleteFileResponseMessageDO that = (DeleteFileResponseMessageDO) o;

        // Delegates to FileInfoDO.equals, so whatever that class counts as equal decides the
        // result here.
        if (fileInfo != null ? !fileInfo.equals(that.fileInfo) : that.fileInfo != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        return fileInfo != null ? fileInfo.hashCode() : 0;
    }
}
