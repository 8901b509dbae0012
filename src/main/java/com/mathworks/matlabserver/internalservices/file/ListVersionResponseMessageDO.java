/*
 * Response carrying the array of version entries for one file. The array is compared and hashed
 * element by element rather than by identity.
 */
package com.mathworks.matlabserver.internalservices.file;

import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.util.Arrays;

/**
 * Retrieves the list of available versiond of a particular file
 */
@ExposeClass
public class ListVersionResponseMessageDO extends AbstractResponseMessageDO {

    private static final long serialVersionUID = 1L;
    /**
     * The array of version FileInfoDOs for specified file
     */
    private FileInfoDO[] fileInfoList;

    public FileInfoDO[] getFileInfoList() {
        return fileInfoList;
    }

    public void setFileInfoList(FileInfoDO[] fileInfoList) {
        // Keeps the caller's array itself, so later edits to that array change this response and
        // its hash.
        this.fileInfoList = fileInfoList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || this.getClass() != o.getClass()) return false;

        ListVersionResponseMessageDO that = (ListVersionResponseMessageDO) o;

        // Arrays.equals treats two null arrays as equal and null versus empty as different, and
        // order matters.
        if (!Arrays.equals(fileInfoList, that.fileInfoList))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode already returns 0 for a null array, so the explicit check gives the same
        // value either way.
        return fileInfoList != null ? Arrays.hashCode(fileInfoList) : 0;
    }
}
