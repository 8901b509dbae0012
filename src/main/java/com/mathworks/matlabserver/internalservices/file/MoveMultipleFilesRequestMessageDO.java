/*
 * Request to move or rename a batch of files to a destination. Both the file array and the
 * destination directory take part in equals, while hashCode uses only the array.
 */
package com.mathworks.matlabserver.internalservices.file;

import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.internalservices.annotations.MultipleMessages;
import com.mathworks.matlabserver.internalservices.message.AbstractMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.util.Arrays;

/**
 * Request to move/rename multiple files.
 */
@ExposeClass @MultipleMessages
public class MoveMultipleFilesRequestMessageDO extends AbstractMessageDO implements FileServiceRequest {

    private static final long serialVersionUID = 1L;

    /**
     * Files to be moved
     */
    private FileInfoDO[] fileInfoArray;

    /**
     * Destination directory if this is a move operation
     */
    private FileInfoDO destDir;

    public FileInfoDO[] getFileInfoArray() {
        return fileInfoArray;
    }

    public void setFileInfoArray(FileInfoDO[] fileInfoArray) {
        // Stores the given array without copying, so the caller and this request share it.
        this.fileInfoArray = fileInfoArray;
    }

    public FileInfoDO getDestDir() {
        return destDir;
    }

    public void setDestDir(FileInfoDO destDir) { this.destDir = destDir; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof, so subclass instances pass this check, unlike the exact class checks in
        // the other request types.
        if (!(o instanceof MoveMultipleFilesRequestMessageDO)) return false;

        MoveMultipleFilesRequestMessageDO that = (MoveMultipleFilesRequestMessageDO) o;

        if (!Arrays.equals(fileInfoArray, that.fileInfoArray)) return false;
        if (destDir != null ? !destDir.equals(that.destDir) : that.destDir != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashing only the array still keeps the contract, because equal requests have equal
        // arrays; requests differing only in destDir, such as the same files sent to A and to B,
        // share a hash.
        return fileInfoArray != null ? Arrays.hashCode(fileInfoArray) : 0;
    }
}
