package com.mathworks.matlabserver.connectorcommon.mlsedu.serviceproviders.directfile;

import com.mathworks.matlabserver.connectorcommon.fileservices.impl.FileServiceConnectorDirect;
import com.mathworks.matlabserver.connectorcommon.fileservices.impl.FilenameConverterConnectorDirect;
import com.mathworks.matlabserver.internalservices.file.FileService;
import com.mathworks.matlabserver.internalservices.session.SessionRequest;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;
import com.mathworks.matlabserver.webappcommon.session.SessionDaoCommonFileService;

import java.util.logging.Logger;

public class DirectFileServiceProvider extends
   SessionDaoCommonFileService {

   protected static final Logger logger = Logger.getLogger(DirectFileServiceProvider.class.getName());
         
   private FilenameConverterConnectorDirect filenameConverter = null;

   /**
    * 
    * Construct a new DirectFileService provider object.
    * 
    */
   public DirectFileServiceProvider() {
      super();
      filenameConverter = new FilenameConverterConnectorDirect();
      this.fileService = new FileServiceConnectorDirect(filenameConverter);
   }

   /**
    * 
    * Delete all of the files in session directory.
    * 
    * @param userToken owner of the directory
    * @param sessionName name of the session
    * 
    */
   @Override
   protected void deleteSessionDirectory(UserTokenDO userToken, String sessionName) {
      deleteSessionFiles(userToken, sessionName);
   }

   /**
    * 
    * Returns the session home directory given by the request, or the default session home
    * if the request gives none.
    * 
    * @return path
    */
   @Override
   protected String getSessionHomeDirPath(SessionRequest request) {
      return request.getSessionHomeDir().isEmpty() ? filenameConverter.getSessionHome() : request.getSessionHomeDir();
   }

   /**
    * 
    * Return the internal file service implementation. 
    * 
    * @return fileService
    */
   @Override
   protected FileService getFileService() {
      return fileService;
   }

   @Override
   protected boolean isUpdatePathEnabled() {
      return false;
   }
}
