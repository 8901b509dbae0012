/*
 * Declares three folder path operations: adding a folder, moving one on the path, and reporting
 * status for given parent files; each may throw MLSException.
 */
package com.mathworks.matlabserver.internalservices.path;

import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.internalservices.faults.MLSException;

public interface PathManager {
    void addFolderToPath(String path) throws MLSException;

    void moveFolderOnPath(String fromPath, String toPath) throws MLSException;

    PathStatusDO[] getPathStatus(FileInfoDO[] parentFiles) throws MLSException;

}
