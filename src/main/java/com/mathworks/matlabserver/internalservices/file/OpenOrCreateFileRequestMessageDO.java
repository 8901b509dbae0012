/*
 * Holds a single file descriptor in a request message, with null-safe equality and hashing built
 * only on that descriptor and a readable text form.
 */
package com.mathworks.matlabserver.internalservices.file;

import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.internalservices.annotations.MultipleMessages;
import com.mathworks.matlabserver.internalservices.message.AbstractMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

@ExposeClass
@MultipleMessages
public class OpenOrCreateFileRequestMessageDO extends AbstractMessageDO implements FileServiceRequest {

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
        // Using getClass rather than instanceof means an instance of a subclass never equals an
        // instance of this class.
        if (o == null || getClass() != o.getClass()) return false;

        OpenOrCreateFileRequestMessageDO that = (OpenOrCreateFileRequestMessageDO)o;

        return fileInfo != null ? fileInfo.equals(that.fileInfo) : that.fileInfo == null;

    }

    @Override
    public int hashCode() {
        // Returns 0 for a null descriptor, so two requests without one, which equals treats as
        // equal, also hash alike.
        return fileInfo != null ? fileInfo.hashCode() : 0;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("OpenOrCreateFileRequestMessageDO");
        sb.append("{fileInfo=").append(fileInfo);
        sb.append('}');
        return sb.toString();
    }
}
