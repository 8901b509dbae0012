/*
 * Request naming the file whose stored versions should be listed. Like the other single-field
 * requests, its equality and hashing use only the FileInfoDO.
 */
package com.mathworks.matlabserver.internalservices.file;

import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.internalservices.message.AbstractMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

/**
 * Request for listing versions associated with specified file
 */
@ExposeClass
public class ListVersionRequestMessageDO extends AbstractMessageDO implements FileServiceRequest {

    private static final long serialVersionUID = 1L;
    /**
     * The file to be looked up for versions
     */
    private FileInfoDO fileInfo;

    public FileInfoDO getFileInfo() {
        return fileInfo;
    }

    /**
     * Stores the reference as given, so later changes to the passed object show through this
     * request.
     */
    public void setFileInfo(FileInfoDO fileInfo) {
        this.fileInfo = fileInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class check: null, objects of other types and subclass instances all return false.
        if (o == null || this.getClass() != o.getClass()) return false;

        ListVersionRequestMessageDO that = (ListVersionRequestMessageDO) o;

        if (fileInfo != null ? !fileInfo.equals(that.fileInfo) : that.fileInfo != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Returning 0 for null keeps hashCode consistent with equals, where two null file infos
        // match.
        return fileInfo != null ? fileInfo.hashCode() : 0;
    }
}
