/*
 * Response reporting the current folder as a FileInfoDO. Equality and hashing depend only on that
 * field, so two responses holding equal folders compare equal whatever their inherited state.
 */
package com.mathworks.matlabserver.internalservices.file;

import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.internalservices.annotations.Dependencies;
import com.mathworks.matlabserver.internalservices.annotations.DependencyTypes;
import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

/**
 * The current folder.
 */
@ExposeClass @Dependencies(DependencyTypes.POST_MESSAGE)
public class CurrentFolderResponseMessageDO extends AbstractResponseMessageDO {

    private static final long serialVersionUID = 1L;

    /**
     * The path to the current Directory.
     */
    private FileInfoDO currentFolder;

    public FileInfoDO getCurrentFolder() {
        return currentFolder;
    }

    public void setCurrentFolder(FileInfoDO currentFolder) {
        this.currentFolder = currentFolder;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof keeps equals symmetric: a subclass
        // instance and a base instance never compare equal.
        if (o == null || this.getClass() != o.getClass()) return false;

        CurrentFolderResponseMessageDO that = (CurrentFolderResponseMessageDO) o;

        if (currentFolder != null ? !currentFolder.equals(that.currentFolder) : that.currentFolder != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Returns 0 when no folder is set, which is consistent with equals treating two null
        // folders as equal.
        return currentFolder != null ? currentFolder.hashCode() : 0;
    }
}
