package com.mathworks.matlabserver.connectorcommon.mlsedu.serviceproviders.desktopservices;

import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.internalservices.path.PathManager;
import com.mathworks.matlabserver.internalservices.path.PathStatusDO;

public class MockPathManagerImpl implements PathManager {

   @Override   
   public void addFolderToPath(String folder) {      
   }

   @Override
   public void moveFolderOnPath(String folder, String target) {      
   }

   @Override
   public PathStatusDO[] getPathStatus(FileInfoDO[] files) {
      PathStatusDO[] psdos = new PathStatusDO[files.length];
      for (int i = 0; i < psdos.length; i++) {
         psdos[i] = new PathStatusDO();         
      }
      return psdos;
   }

}
