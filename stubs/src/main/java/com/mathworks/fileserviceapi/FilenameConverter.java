// Stand-in for the host desktop's file service API (com.mathworks.fileserviceapi): the interface that
// turns the file names a client sees (worker names) into names on this machine (server names).
package com.mathworks.fileserviceapi;

import com.mathworks.matlabserver.msscommon.security.UserTokenDO;

public interface FilenameConverter {

    String convertFilenameFromServerToWorker(UserTokenDO userToken, String serverFilename);

    String convertFilenameFromWorkerToServer(UserTokenDO userToken, String workerFilename);

    /** The server name of the file, from its worker location and name. */
    String getServerFilename(UserTokenDO userToken, FileInfoDO fileInfo);

    boolean filenameNeedsConversion(String filename);

    /** Whether the folder lies inside the user's home, the only place a current folder may be. */
    boolean isValidCWDLocation(UserTokenDO userToken, String userHomeDir, String folder);

    /** Whether the folder may be moved into the target folder. */
    boolean folderCanMove(String folder, String targetFolder);

    String getWorkerFileSeparator();

    String getWorkerMountPoint();

    String getWorkerMountPoint(UserTokenDO userToken);

    String getServerMountPoint();

    String getServerMountPoint(UserTokenDO userToken);
}
