package com.mathworks.matlabserver.workercommon.desktopservices.cwd;

import com.mathworks.fileserviceapi.FilenameConverter;
import com.mathworks.matlabserver.internalservices.file.CurrentFolderResponseMessageDO;

/**
 * Validates user-provided paths and changes the current folder.
 *
 */
interface FolderUpdater {

   /**
    * Validate the requested path, and change folder if the checks pass.
    * 
    * @param response The response object that can hold errors.
    * @param converter A converter that could be used to check validity.
    * @param workerPath The path to change to.
    */
   public void updateFolder(final CurrentFolderResponseMessageDO response,
         final FilenameConverter converter, String workerPath);

}
