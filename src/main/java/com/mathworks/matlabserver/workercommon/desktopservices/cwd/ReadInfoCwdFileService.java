/*
 * Specializes CWDFileServiceImpl so that the folder returned by currentFolder has its attributes
 * filled in by the registered FileService. Otherwise the folder would be passed back just as it
 * was built from its path and name.
 */
package com.mathworks.matlabserver.workercommon.desktopservices.cwd;

import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.internalservices.file.FileService;
import com.mathworks.matlabserver.internalservices.serviceregistry.ServiceRegistryFactory;
import com.mathworks.matlabserver.internalservices.workersecurity.UserManager;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;
import com.mathworks.matlabserver.workercommon.desktopservices.WorkerConfig;

/**
 * <p>
 * Reads extra information about the files.
 * </p>
 *
 */
public class ReadInfoCwdFileService extends CWDFileServiceImpl {

   /**
    * The constructor.
    *
    * @param workerConfig The worker config object.
    * @param userManager The user manager object.
    */
   public ReadInfoCwdFileService(final WorkerConfig workerConfig, final UserManager userManager) {
      super(workerConfig, userManager);
   }

   /**
    * The base version returns its argument untouched. This override returns whatever
    * FileService.readInfo gives, which may be a different object.
    */
   @Override
   protected FileInfoDO readFileInfo(final UserTokenDO userToken, final FileInfoDO currentFileInfo) {
      final FileService fileService =
            ServiceRegistryFactory.getServiceRegistry().getService(FileService.class);
      return fileService.readInfo(userToken, currentFileInfo);
   }
}
