package com.mathworks.matlabserver.internalservices.file;

import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

/**
 * The listed folder and its entries.
 */
@ExposeClass
public class ListFileResponseMessageDO extends AbstractResponseMessageDO {
    private static final long serialVersionUID = 1L;

    private FileInfoDO folder;
    private FileInfoDO[] fileInfoArray;

    public FileInfoDO getFolder() {
        return folder;
    }

    public void setFolder(FileInfoDO folder) {
        this.folder = folder;
    }

    public FileInfoDO[] getFileInfoArray() {
        return fileInfoArray;
    }

    public void setFileInfoArray(FileInfoDO[] fileInfoArray) {
        this.fileInfoArray = fileInfoArray;
    }
}
