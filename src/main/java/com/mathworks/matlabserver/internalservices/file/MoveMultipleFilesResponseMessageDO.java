/*
 * Carries two arrays of file descriptors, fileInfoArray and srcFileInfoArray, in a response
 * message. Equality, hashing and the text form all work on array contents rather than array
 * identity, and none of them consult the parent message's fields.
 */
package com.mathworks.matlabserver.internalservices.file;

import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.util.Arrays;

@ExposeClass
public class MoveMultipleFilesResponseMessageDO extends AbstractResponseMessageDO {
    private static final long serialVersionUID = 1L;

    private FileInfoDO[] fileInfoArray;
    private FileInfoDO[] srcFileInfoArray;

    public FileInfoDO[] getFileInfoArray() {
        return fileInfoArray;
    }

    public void setFileInfoArray(FileInfoDO[] fileInfoArray) {
        this.fileInfoArray = fileInfoArray;
    }

    public FileInfoDO[] getSrcFileInfoArray() {
        return srcFileInfoArray;
    }

    public void setSrcFileInfoArray(FileInfoDO[] srcFileInfoArray) {
        this.srcFileInfoArray = srcFileInfoArray;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MoveMultipleFilesResponseMessageDO that = (MoveMultipleFilesResponseMessageDO) o;

        // Arrays.equals compares element by element; two null arrays match, while a null and a
        // non-null array never do.
        if (!Arrays.equals(fileInfoArray, that.fileInfoArray)) return false;
        if (!Arrays.equals(srcFileInfoArray, that.srcFileInfoArray)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // The null guard gives 0, as Arrays.hashCode does for null; with only fileInfoArray set
        // and hashing to h, the result is 31*h.
        int result = fileInfoArray != null ? Arrays.hashCode(fileInfoArray) : 0;
        result = 31 * result + (srcFileInfoArray != null ? Arrays.hashCode(srcFileInfoArray) : 0);
        return result;
    }

    @Override
    public String toString() {
        // Arrays.asList makes each element print through its own toString instead of the array's
        // identity string.
        return "MoveMultipleFilesResponseMessageDO{" +
            "fileInfoArray=" + (fileInfoArray == null ? null : Arrays.asList(fileInfoArray)) +
            ", srcFileInfoArray=" + (srcFileInfoArray == null ? null : Arrays.asList(srcFileInfoArray)) +
            '}';
    }
}
