/*
 * Stands in for the path manager by accepting every path and toolbox request and changing nothing:
 * the void operations have empty bodies, and the query methods return freshly built default
 * objects, so callers get well-formed but empty answers.
 */
package com.mathworks.matlabserver.connectorcommon.mlsedu.serviceproviders.desktopservices;

import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.internalservices.path.AddToolboxesResponseMessageDO;
import com.mathworks.matlabserver.internalservices.path.PathManager;
import com.mathworks.matlabserver.internalservices.path.PathStatusDO;
import com.mathworks.matlabserver.internalservices.path.ResetToolboxesResponseMessageDO;

import java.util.List;

public class MockPathManagerImpl implements PathManager {

   @Override   
   public void addFolderToPath(String folder) {      
   }

   @Override
   public void moveFolderOnPath(String folder, String target) {      
   }

   @Override
   public PathStatusDO[] getPathStatus(FileInfoDO[] files) {
      // The result has one slot per input file, in the same order. An empty input gives an empty
      // array, and each slot holds its own new default status rather than null.
      PathStatusDO[] psdos = new PathStatusDO[files.length];
      for (int i = 0; i < psdos.length; i++) {
         psdos[i] = new PathStatusDO();         
      }
      return psdos;
   }

   @Override
   public AddToolboxesResponseMessageDO addToolboxes(String[] toolboxes) {
      return new AddToolboxesResponseMessageDO();
   }

   @Override
   public ResetToolboxesResponseMessageDO resetToolboxes() {
      return new ResetToolboxesResponseMessageDO();
   }

   @Override
   public void updateDynamicFileSystem(String repositoryLocation, String mountLocation, List<String> tokens,
                                       long maxTimeoutForOperation, int maxNumLoadTrials) {
   }

   @Override
   public void addDynamicFiles(String path, String dirMarker) {
   }

}
