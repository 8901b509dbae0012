package com.mathworks.matlabserver.internalservices.path;

import com.mathworks.matlabserver.internalservices.message.AbstractComputeRequestMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

/**
 * Asks for a folder on the MATLAB path to be moved to the place of another.
 */
@ExposeClass
public class MoveFolderOnPathRequestMessageDO extends AbstractComputeRequestMessageDO {

    private static final long serialVersionUID = 1L;

    private String originalFolder;
    private String newFolder;

    public String getOriginalFolder() {
        return originalFolder;
    }

    public void setOriginalFolder(String originalFolder) {
        this.originalFolder = originalFolder;
    }

    public String getNewFolder() {
        return newFolder;
    }

    public void setNewFolder(String newFolder) {
        this.newFolder = newFolder;
    }
}
