/*
 * Combines two metadata providers into one, applying the share provider first and the permission
 * provider second to each FileInfoDO. With the default providers this order matters, because the
 * permission step reads the share attributes that the share step sets.
 */
package com.mathworks.matlabserver.fileservices.policy;

import com.mathworks.fileserviceapi.FileInfoDO;

public class MetadataProviderManager implements MetadataProvider {
    private final MetadataProvider shareAttributeProvider;
    private final MetadataProvider permissionAttributeProvider;

    public MetadataProviderManager() {
        this(new ShareMetadataProviderImpl(), new PermissionMetadataProviderImpl());
    }

    public MetadataProviderManager(MetadataProvider shareProvider, MetadataProvider permissionProvider) {
        shareAttributeProvider = shareProvider;
        permissionAttributeProvider = permissionProvider;
    }

    @Override
    public FileInfoDO addMetadata(FileInfoDO fileInfo, boolean isProduced, boolean forceUpdate) {
        // A null fileInfo is returned as null and neither provider is called.
        if (fileInfo != null) {
            fileInfo = shareAttributeProvider.addMetadata(fileInfo, isProduced, forceUpdate);
            // The second provider receives whatever object the first one returned, not necessarily
            // the original argument.
            fileInfo = permissionAttributeProvider.addMetadata(fileInfo, isProduced, forceUpdate);
        }

        return fileInfo;
    }

    @Override
    public FileInfoDO addMetadata(FileInfoDO fileInfo, boolean forceUpdate) {
        if (fileInfo != null) {
            fileInfo = shareAttributeProvider.addMetadata(fileInfo, forceUpdate);
            fileInfo = permissionAttributeProvider.addMetadata(fileInfo, forceUpdate);
        }

        return fileInfo;
    }


    /**
     * The result of each call is discarded, so the returned array shows only changes the providers
     * make in place on its elements. A null array is returned as null.
     */
    public FileInfoDO[] addMetadata(FileInfoDO[] fileInfoArray, boolean forceUpdate) {
        if (fileInfoArray != null) {
            for (FileInfoDO fileInfo : fileInfoArray) {
                addMetadata(fileInfo, forceUpdate);
            }
        }

        return fileInfoArray;
    }
}
