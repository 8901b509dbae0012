/*
 * Sets a file's write permission from its share attributes, so a file is writable unless it is
 * marked as consumed.
 */
package com.mathworks.matlabserver.fileservices.policy;

import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.fileserviceapi.FilePermissionsDO;
import com.mathworks.fileserviceapi.ShareAttributesDO;

public class PermissionMetadataProviderImpl implements MetadataProvider
{
    @Override
    public FileInfoDO addMetadata(FileInfoDO fileInfo, boolean isProduced, boolean forceUpdate) {
        return addMetadata(fileInfo, forceUpdate);
    }

    @Override
    public FileInfoDO addMetadata(FileInfoDO fileInfo, boolean forceUpdate) {
        if (fileInfo != null){
            FilePermissionsDO filePermissions = fileInfo.getFilePermissions();
            // Existing permissions are kept unless forceUpdate is true. A rebuild installs a fresh
            // FilePermissionsDO, so other fields set on the old object are not carried over.
            if (filePermissions == null || forceUpdate) {
                filePermissions = new FilePermissionsDO();
                fileInfo.setFilePermissions(filePermissions);

                filePermissions.setCanWrite(canWrite(fileInfo));
            }
        }
        return fileInfo;
    }


    /**
     * If share attributes are missing, the file counts as writable. For example, consumed true
     * gives canWrite false.
     */
    private boolean canWrite(FileInfoDO fileInfo){
        boolean canWrite  = true;

        ShareAttributesDO shareAttributes = fileInfo.getShareAttributes();
        if (shareAttributes != null){
            canWrite = !(shareAttributes.isConsumed());
        }

        return  canWrite;
    }
}
