/*
 * Wraps one file descriptor in a request message; equality and hashing depend on that descriptor
 * alone, and toString is inherited rather than overridden here.
 */
package com.mathworks.matlabserver.internalservices.file;

import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.internalservices.message.AbstractMessageDO;

/**
 * Represents a request to the file service to get the contents of a file
 *
 */
public class ReadFileRequestMessageDO extends AbstractMessageDO implements FileServiceRequest {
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

        final ReadFileRequestMessageDO that = (ReadFileRequestMessageDO)o;

        // Null-safe comparison: two null descriptors count as equal, and otherwise the
        // descriptor's own equals decides, so hashCode below must stay derived from the same
        // field.
        if (fileInfo != null ? !fileInfo.equals(that.fileInfo) : that.fileInfo != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return fileInfo != null ? fileInfo.hashCode() : 0;
    }

}
