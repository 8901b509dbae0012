package com.mathworks.matlabserver.internalservices.file;

import com.mathworks.matlabserver.internalservices.annotations.Dependencies;
import com.mathworks.matlabserver.internalservices.annotations.DependencyTypes;
import com.mathworks.matlabserver.internalservices.message.AbstractMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

/**
 * Request for the Current Folder. A new current folder can be set if given a valid one.
 */
@ExposeClass @Dependencies({DependencyTypes.INTERPRETER, DependencyTypes.POST_MESSAGE})
public class CurrentFolderRequestMessageDO extends AbstractMessageDO implements FileServiceRequest {

    private static final long serialVersionUID = 1L;

    /**
     * The path to the directory which should be set as the current folder.
     */
    private String changeTo;

    public String getChangeTo() {
        return changeTo;
    }

    // Stored as given; no check of the path happens here.
    public void setChangeTo(String changeTo) {
        this.changeTo = changeTo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || this.getClass() != o.getClass()) return false;

        CurrentFolderRequestMessageDO that = (CurrentFolderRequestMessageDO) o;

        // Equal when both changeTo paths are null or equal as strings; paths are compared as text,
        // so two spellings of one folder differ.
        if (changeTo != null ? !changeTo.equals(that.changeTo) : that.changeTo != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Null changeTo hashes to 0, consistent with equals.
        return changeTo != null ? changeTo.hashCode() : 0;
    }
}
