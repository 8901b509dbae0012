/*
 * Request naming one file to delete through a FileInfoDO. Its equals and hashCode compare only
 * that field and ignore anything inherited.
 */
package com.mathworks.matlabserver.internalservices.file;

import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.internalservices.annotations.MultipleMessages;
import com.mathworks.matlabserver.internalservices.message.AbstractMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

/**
 * Request to delete a file.
 */
@ExposeClass @MultipleMessages
public class DeleteFileRequestMessageDO extends AbstractMessageDO implements FileServiceRequest {

    private static final long serialVersionUID = 1L;

    /**
     * The file to delete.
     */
    private FileInfoDO fileInfo;

    public FileInfoDO getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(FileInfoDO fileInfo) {
        this.fileInfo = fileInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match; a null argument or an object of any other type returns
        // false.
        if (o == null || this.getClass() != o.getClass()) return false;

        DeleteFileRequestMessageDO that = (DeleteFileRequestMessageDO) o;

        if (fileInfo != null ? !fileInfo.equals(that.fileInfo) : that.fileInfo != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // A null file info hashes to 0, in line with equals treating two nulls as equal.
        return fileInfo != null ? fileInfo.hashCode() : 0;
    }
}
