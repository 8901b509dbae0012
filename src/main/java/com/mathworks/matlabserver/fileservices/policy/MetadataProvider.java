package com.mathworks.matlabserver.fileservices.policy;

import com.mathworks.fileserviceapi.FileInfoDO;

/**
 * Adds share or permission metadata to a FileInfoDO. Existing metadata is kept unless forceUpdate
 * is true. Both forms return the fileInfo, and implementations may change it in place.
 */
public interface MetadataProvider {
    /**
     * Add the relevant metadata, as specified by forceUpdate, to the specified fileInfo, and return the
     * modified fileInfo.
     *
     *
     * @param fileInfo : a FileInfoDO for which the metadata is to be added.
     * @param isProduced : if fileInfo is a newly produced file/folder, you can set to true so that the provider
     *                     can make short-circuit derivation of metadata
     * @param forceUpdate : if true then the metadata will be updated even if previously updated.
     * @return -- the modified fileInfo
     */
    public abstract FileInfoDO addMetadata(FileInfoDO fileInfo, boolean isProduced, boolean forceUpdate);

    /**
     * Add the relevant metadata, as specified by forceUpdate, to the specified fileInfo, and return the
     * modified fileInfo.
     * @param fileInfo : a FileInfoDO for which the metadata is to be added.
     * @param forceUpdate : if true then the metadata will be updated even if previously updated.
     * @return -- the modified fileInfo
     */
    public abstract FileInfoDO addMetadata(FileInfoDO fileInfo, boolean forceUpdate);
}
