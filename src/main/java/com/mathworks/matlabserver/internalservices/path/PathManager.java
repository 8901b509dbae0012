/*
 * Declares path operations: adding folders, moving them, reporting path status, managing toolboxes
 * and loading dynamic files. Every method may throw MLSException. Only the two toolbox methods
 * return response messages; the others return nothing or status arrays.
 */
package com.mathworks.matlabserver.internalservices.path;

import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.internalservices.faults.MLSException;

import java.util.List;

/**
 * This interface defines the methods that are available from the Path Manager.
 */
public interface PathManager {

    void addFolderToPath(String folderPath) throws MLSException;
    
    void moveFolderOnPath(String folderPath, String position) throws MLSException;

    PathStatusDO[] getPathStatus(FileInfoDO[] paths) throws MLSException;

    AddToolboxesResponseMessageDO addToolboxes(String[] toolboxes) throws MLSException;

    ResetToolboxesResponseMessageDO resetToolboxes() throws MLSException;

    /**
     * The parameters line up with the fields of LoadDynamicFileSystemRequestMessageDO.
     */
    void updateDynamicFileSystem(String repositoryLocation, String mountLocation, List<String> tokens, long maxTimeoutForOperation, int maxNumLoadTrials) throws MLSException;

    void addDynamicFiles(String path,String dirMarker) throws MLSException;

}
