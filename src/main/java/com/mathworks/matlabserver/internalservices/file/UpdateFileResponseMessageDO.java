/*
 * Response message carrying one file descriptor, compared and hashed by that descriptor only;
 * fields of the parent response class play no part in equals or hashCode.
 */
package com.mathworks.matlabserver.internalservices.file;

import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

@ExposeClass
public class UpdateFileResponseMessageDO extends AbstractResponseMessageDO {
    private static final long serialVersionUID = 1L;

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
        if (o == null || getClass() != o.getClass()) return false;

        UpdateFileResponseMessageDO that = (UpdateFileResponseMessageDO)o;

        // If this descriptor is null the other must also be null; otherwise the descriptor's
        // equals decides, and hashCode returns 0 for null to stay consistent.
        if (fileInfo != null ? !fileInfo.equals(that.fileInfo) : that.fileInfo != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return fileInfo != null ? fileInfo.hashCode() : 0;
    }

}
