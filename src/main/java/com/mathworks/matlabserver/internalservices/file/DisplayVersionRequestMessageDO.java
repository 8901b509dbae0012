package com.mathworks.matlabserver.internalservices.file;

import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.internalservices.message.AbstractMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

/**
 * Request displays version for specified file
 */
@ExposeClass
public class DisplayVersionRequestMessageDO extends AbstractMessageDO implements FileServiceRequest {

    /**
     * Fixed serial version; changing it stops already serialized instances of this class from
     * deserializing.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Information of file whose version will be displayed
     */
    private FileInfoDO fileInfo;

    public FileInfoDO getFileInfo() {
        return fileInfo;
    }
    /**
     * Stores the reference as given; null is accepted.
     */
    public void setFileInfo(FileInfoDO fileInfo) {
        this.fileInfo = fileInfo;
    }

}
