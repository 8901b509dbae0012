/*
 * Holds one file descriptor in a request message and defines equality and hashing on it alone; the
 * text form comes from a parent class because no toString is declared here.
 */
package com.mathworks.matlabserver.internalservices.file;

import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.internalservices.message.AbstractMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

/**
 * Represents a request to the file service to set the active version of a file
 *
 */
@ExposeClass
public class SetActiveVersionRequestMessageDO extends AbstractMessageDO implements FileServiceRequest {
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
        // The exact-class check keeps equality symmetric: a subclass instance never matches, even
        // with an equal descriptor.
        if (o == null || getClass() != o.getClass()) return false;

        final SetActiveVersionRequestMessageDO that = (SetActiveVersionRequestMessageDO)o;

        if (fileInfo != null ? !fileInfo.equals(that.fileInfo) : that.fileInfo != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Zero for null mirrors the null branch in equals.
        return fileInfo != null ? fileInfo.hashCode() : 0;
    }
}
