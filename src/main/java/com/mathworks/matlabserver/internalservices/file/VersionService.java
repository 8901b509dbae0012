/*
 * Declares four operations on file versions, each taking a user token and a file descriptor and
 * reporting failure by throwing MLSException; two return descriptor arrays, one a FileDO and one a
 * single descriptor.
 */
package com.mathworks.matlabserver.internalservices.file;

import com.mathworks.fileserviceapi.FileDO;
import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.internalservices.faults.MLSException;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;

public interface VersionService {
    FileInfoDO[] getVersionHistory(UserTokenDO userToken, FileInfoDO fileInfo) throws MLSException;

    FileDO readVersion(UserTokenDO userToken, FileInfoDO fileInfo)  throws MLSException;

    FileInfoDO restoreVersion(UserTokenDO userToken, FileInfoDO fileInfo) throws MLSException;

    FileInfoDO[] listDeleted(UserTokenDO userToken, FileInfoDO fileInfo) throws MLSException;

}
