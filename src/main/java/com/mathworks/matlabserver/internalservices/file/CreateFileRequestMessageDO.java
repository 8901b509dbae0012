package com.mathworks.matlabserver.internalservices.file;

import com.mathworks.fileserviceapi.FileDO;
import com.mathworks.matlabserver.internalservices.message.AbstractMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

/**
 * Asks to create a file or folder; with updateIfExists an existing file is overwritten instead.
 */
@ExposeClass
public class CreateFileRequestMessageDO extends AbstractMessageDO implements FileServiceRequest {
    private static final long serialVersionUID = 1L;

    private FileDO file;
    private boolean updateIfExists = false;

    public FileDO getFile() {
        return file;
    }

    public void setFile(FileDO file) {
        this.file = file;
    }

    public boolean isUpdateIfExists() {
        return updateIfExists;
    }

    public void setUpdateIfExists(boolean updateIfExists) {
        this.updateIfExists = updateIfExists;
    }
}
