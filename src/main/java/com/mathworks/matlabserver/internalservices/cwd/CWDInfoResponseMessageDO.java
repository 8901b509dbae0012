package com.mathworks.matlabserver.internalservices.cwd;

import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

/**
 * Reply to a current folder request: the folder's path and the files in it.
 */
@ExposeClass
public class CWDInfoResponseMessageDO extends AbstractResponseMessageDO {

    private static final long serialVersionUID = 1L;

    private String path;
    private FileInfoDO[] fileInfo;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public FileInfoDO[] getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(FileInfoDO[] fileInfo) {
        this.fileInfo = fileInfo;
    }
}
