package com.mathworks.matlabserver.workercommon.desktopservices.cwd;

import com.mathworks.fileserviceapi.FilenameConverter;
import com.mathworks.matlabserver.internalservices.file.CurrentFolderResponseMessageDO;

import java.io.File;

/**
 * A simple implementation of a folder updater that silently ignores invalid paths.
 *
 */
class PlainFolderUpdater implements FolderUpdater {

   final CWDFileServiceImpl owner;

   PlainFolderUpdater(CWDFileServiceImpl owner) {
      this.owner = owner;
   }

   @Override
   public void updateFolder(CurrentFolderResponseMessageDO response,
         FilenameConverter converter, String workerPath) {
      // Marks the response as API version 1.0. This updater records no faults: invalid or missing
      // paths are ignored without notice, and the result of changeDirectory is not used.
      response.setApiVersion("1.0");

      if (converter != null) {
         // Send to converter and make sure it's a valid location
         if (!converter.isValidCWDLocation(owner.userManager.getUserToken(), owner.userManager.getUserHomeDir(),
               workerPath)) {
            // user path validation failed
            return;
         }
      }

      // Actually change MATLAB's current directory
      if (new File(workerPath).exists()) {
         // Tell MATLAB to cd to new path
         owner.changeDirectory(workerPath);
      }
   }
}
