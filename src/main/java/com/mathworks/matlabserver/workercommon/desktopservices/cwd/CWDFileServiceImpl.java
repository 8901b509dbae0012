package com.mathworks.matlabserver.workercommon.desktopservices.cwd;

import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.fileserviceapi.FilenameConverter;
import com.mathworks.jmi.MatlabMCR;
import com.mathworks.matlabserver.internalservices.cwd.CWDInfoResponseMessageDO;
import com.mathworks.matlabserver.internalservices.faults.FaultCondition;
import com.mathworks.matlabserver.internalservices.faults.FaultUtils;
import com.mathworks.matlabserver.internalservices.faults.MLSException;
import com.mathworks.matlabserver.internalservices.faults.MessageFaultDO;
import com.mathworks.matlabserver.internalservices.file.CurrentFolderRequestMessageDO;
import com.mathworks.matlabserver.internalservices.file.CurrentFolderResponseMessageDO;
import com.mathworks.matlabserver.internalservices.file.FileService;
import com.mathworks.matlabserver.internalservices.message.MessageApiVersion;
import com.mathworks.matlabserver.internalservices.message.MessageApiVersionConstants;
import com.mathworks.matlabserver.internalservices.serviceregistry.ServiceRegistryFactory;
import com.mathworks.matlabserver.internalservices.workersecurity.UserManager;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;
import com.mathworks.matlabserver.worker.desktopservices.CWD;
import com.mathworks.matlabserver.workercommon.desktopservices.FigureCompletionObserver;
import com.mathworks.matlabserver.workercommon.desktopservices.WorkerConfig;
import com.mathworks.matlabserver.workercommon.util.ConcurrencyCheck;
import com.mathworks.matlabserver.workercommon.util.FilePaths;
import com.mathworks.matlabserver.workercommon.util.MatlabFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import org.apache.commons.io.FilenameUtils;

/**
 * <p>
 * This class provides the implementation for the CWD (Current Working Directory) file service
 * interface for inputs and outputs related to the file browser and the directory related
 * functionality for the compute service.
 * </p>
 *
 */

public class CWDFileServiceImpl implements CWD {
   /**
    * Package-visible so PwdTask can log through it.
    */
   static final Logger logger = Logger.getLogger(CWDFileServiceImpl.class.getName());
   private final WorkerConfig workerConfig;
   private final MatlabMCR matlabMcr;

   /**
    * Package-visible so the folder updaters can read the user token and home folder.
    */
   final UserManager userManager;

   /**
    * Both updaters are created once per service and hold a reference back to it. currentFolder
    * picks one for each request by API version.
    */
   private final PlainFolderUpdater plainUpdater = new PlainFolderUpdater(this);
   private final CurrentFolderValidator conversionUpdater = new CurrentFolderValidator(this);

   /**
    * Create a new instance of {@link CWDFileServiceImpl}
    *
    * @param workerConfig WorkerConfig object.
    * @param userManager The user manager.
    */
   public CWDFileServiceImpl(final WorkerConfig workerConfig, final UserManager userManager) {
      this.matlabMcr = MatlabFactory.getMCR();
      this.workerConfig = workerConfig;
      this.userManager = userManager;
   }

   /**
    * Constructs and returns a CwdInfoResponseMessageDO with the client's current working directory
    * and the list of files in that directory.
    *
    * @return Structure containing CWD info.
    */
   @Override
   public CWDInfoResponseMessageDO cwdQuery() {
      // Check that this isn't running on the MATLAB thread
      ConcurrencyCheck.getInstance().checkIsNotMatlabThread();
      // Set up for MCR interaction
      Semaphore semaphore = new Semaphore(1);
      // Do the thing!
      String cwd = getCwdFromMatlab(semaphore);
      // Convert the path to a file
      File path = new File(cwd);
      // Now construct the CwdInfoResponseMessageDO for return to the client.
      return buildCwdInfo(userManager.getUserToken(), path);
   }

   /**
    * Changes MATLAB's current folder if the request asks for it and returns the resulting current
    * folder.
    *
    * @return the response holding the current folder
    */
   @Override
   public CurrentFolderResponseMessageDO currentFolder(final CurrentFolderRequestMessageDO request, MessageApiVersion requestVersion)
   {
      // Check that this isn't running on the MATLAB thread
      ConcurrencyCheck.getInstance().checkIsNotMatlabThread();
      // Grab the userToken to speed up the conversion process
      UserTokenDO userToken = userManager.getUserToken();

      // Construct the result object
      CurrentFolderResponseMessageDO result = new CurrentFolderResponseMessageDO();
      result.setUuid(request.getUuid());

      // The converter may be missing from the registry. Every use below checks for null, and paths
      // are then used unchanged.
      FilenameConverter converter = ServiceRegistryFactory.getServiceRegistry().getService(
            FilenameConverter.class);

      String cwd = request.getChangeTo();

      // Change MATLAB's current directory (if requested to do so)
      if (cwd != null && cwd.length() > 0) {
         // First we see if we need to convert the user's filename to the worker specific filename
         String workerFile = cwd;
         // Only paths the converter flags are rewritten. All others are passed to cd as given.
         if (converter != null && converter.filenameNeedsConversion(cwd)) {
            // Convert to worker-based representation
            workerFile =
                  converter.convertFilenameFromWorkerToServer(userManager.getUserToken(), cwd);
         }

         FolderUpdater updater;
         // Requests below CWD_FAULT_CONDITION_APPENDED_VERSION get the plain updater and later
         // ones get CurrentFolderValidator. Both write into the same result.
         if (requestVersion.compareTo(MessageApiVersionConstants.CWD_FAULT_CONDITION_APPENDED_VERSION) < 0) {
            updater = plainUpdater;
         } else {
            updater = conversionUpdater;
         }
         // The folder is read back from MATLAB afterwards whether or not the change worked, so the
         // response reports MATLAB's actual current folder.
         updater.updateFolder(result, converter, workerFile);
      }

      // Get the CWD
      String currentDirectory = getCwdFromMatlab(new Semaphore(1));

      // Convert pathname to user's representation
      if (converter != null) {
         // Converts the MATLAB-side path to the client's form before it is split into parent path
         // and name.
         currentDirectory = converter.convertFilenameFromServerToWorker(userManager.getUserToken(),
               currentDirectory);
      }

      // Build a FileInfoDO with all the info on the current folder
      FileInfoDO currentFileInfo =
            new FileInfoDO(FilenameUtils.getFullPath(currentDirectory),
                  FilenameUtils.getName(currentDirectory));
      // readFileInfo returns the object unchanged here. ReadInfoCwdFileService overrides it to
      // fill in the file attributes.
      currentFileInfo.setDirectory(true);
      currentFileInfo = readFileInfo(userToken, currentFileInfo);

      result.setCurrentFolder(currentFileInfo);
      return result;
   }

   /**
    * Send a change directory command to MATLAB. Only handles directory switching.
    *
    * @return boolean success or failure
    */
   final boolean changeDirectory(final String cwd) {
      // Returns false on timeout, on an error reported by the observer, or on any exception.
      // Failures are logged and never thrown.
      boolean success = true;
      Semaphore semaphore = new Semaphore(1);
      try {
         // Set up for synchronous MCR interaction
         FigureCompletionObserver observer = new FigureCompletionObserver(semaphore);
         // First, acquire the semaphore
         semaphore.acquire();
         // Submit change directory command to MATLAB
         matlabMcr.feval("cd", new String[] {cwd}, observer);
         // Wait for MATLAB thread
         boolean acquired =
               semaphore.tryAcquire(workerConfig.getExecutionTimeoutSeconds(), TimeUnit.SECONDS);
         // Check for trouble
         if (!acquired) {
            logger.severe("Error: semaphore timeout");
            success = false;
         } else if (observer.isError()) {
            success = false;
         }
      } catch (Exception e) {
         logger.severe("Unable to cd to folder " + cwd + ", " + e.getMessage());
         success = false;
      } finally {
         if (semaphore.availablePermits() < 1) {
            semaphore.release();
         }
      }
      return success;
   }

   /**
    * Get the current working directory from MATLAB, threaded version.
    * 
    * @param semaphore A java.util.concurrent.Semaphore.
    */
   private String getCwdFromMatlab(final Semaphore semaphore) {
      // One slot shared with PwdTask. It starts filled so the returned value is never null, even
      // when PwdTask never writes it.
      String[] results = new String[] {""};
      try {
         // First, acquire the semaphore
         semaphore.acquire();
         // Get the CWD
         matlabMcr.whenMatlabReady(new PwdTask(this, results, semaphore));
         // Wait for MATLAB thread
         boolean acquired =
               semaphore.tryAcquire(workerConfig.getExecutionTimeoutSeconds(), TimeUnit.SECONDS);
         // Check for trouble
         if (!acquired) {
            logger.severe("Error: semaphore timeout");
         }
      } catch (Exception e) {
         // Failures other than a timeout are rethrown as MLSException with the
         // ComputeService.InvalidCwd key.
         throw new MLSException("ComputeService.InvalidCwd", e.getMessage(), e);
      } finally {
         if (semaphore.availablePermits() < 1) {
            semaphore.release();
         }
      }
      return results[0];
   }

   /**
    * Create the CWD info given the pathname.
    *
    * @param userToken The user token.
    * @param cwaFile The cwd as a file.
    *
    * @return CwdInfoResponseMessageDO the message to send to the client.
    */
   private CWDInfoResponseMessageDO buildCwdInfo(final UserTokenDO userToken, final File cwaFile) {
      CWDInfoResponseMessageDO cwdInfo = new CWDInfoResponseMessageDO();
      // A null file gives a response with neither path nor file list.
      if (cwaFile != null) {
         String cwd = cwaFile.getAbsolutePath();
         cwdInfo.setPath(cwd);
         List<FileInfoDO> files = new ArrayList<FileInfoDO>();

         // check that the current working directory exists
         if (!cwaFile.exists()) {
            logger.warning("The cwd does not exist: " + cwaFile.getPath());
            MessageFaultDO mfdo = new MessageFaultDO("ComputeService.InvalidCwd",
                  "Not in user directory");
            FaultCondition condition = new FaultCondition("NotExistingCurrentFolder",
                  new String[] {cwaFile.getPath()});
            mfdo.addFaultCondition(condition);
            cwdInfo.setFault(mfdo);
            return cwdInfo;
         }

         // check if the current working directory is inside the user's home folder
         String homeDirectory = userManager.getUserHomeDir();
         // The home-folder checks apply only when a home folder is configured. Otherwise any
         // existing folder is listed.
         if (homeDirectory != null && homeDirectory.length() > 0) {
            homeDirectory = FilePaths.canonicalize(homeDirectory);
            String cwdPath = FilePaths.canonicalize(cwd);
            boolean insideHome = cwdPath.startsWith(homeDirectory)
                  && (cwdPath.length() == homeDirectory.length()
                        || homeDirectory.endsWith("/") || homeDirectory.endsWith(File.separator)
                        || cwdPath.charAt(homeDirectory.length()) == '/'
                        || cwdPath.charAt(homeDirectory.length()) == File.separatorChar);
            // Adds ".." only strictly below the home folder. At the home folder itself both
            // lengths are equal, so no entry is added and the client cannot go above home through
            // it.
            if (insideHome && cwdPath.length() > homeDirectory.length()) {
               // Append a pseudo file to allow going one level up
               FileInfoDO fileInfo = new FileInfoDO();
               fileInfo.setName("..");
               fileInfo.setSize(0L);
               fileInfo.setLocation(cwd);
               fileInfo.setModified(new Date(cwaFile.lastModified()));
               fileInfo.setType("");
               fileInfo.setDirectory(true);
               files.add(fileInfo);
            }

            // Outside the home folder the response carries the NotAllowedCurrentFolder fault with
            // the canonical path and no file list. No ".." was added, since both checks share the
            // prefix test.
            if (!insideHome) {
               logger.warning("User is outside their home directory: " + cwdPath);
               MessageFaultDO mfdo = new MessageFaultDO("ComputeService.InvalidCwd",
                     "Not in user directory");
               FaultCondition condition = new FaultCondition("NotAllowedCurrentFolder",
                     new String[] {cwdPath});
               mfdo.addFaultCondition(condition);
               cwdInfo.setFault(mfdo);
               return cwdInfo;
            }

         }

         // Before calling the file entry service, check for null
         FileService fileEntryService =
               ServiceRegistryFactory.getServiceRegistry().getService(FileService.class);
         // Without a registered FileService the list holds only the ".." entry, if one was added.
         if (fileEntryService != null) {
            FileInfoDO currentFileInfo =
                  new FileInfoDO(FilenameUtils.getFullPath(cwd), FilenameUtils.getName(cwd));
            currentFileInfo.setDirectory(true);
            FileInfoDO[] subFiles;
            try {
               subFiles = listFiles(userToken, currentFileInfo);
               // Null entries and names starting with "." are dropped, so ".hidden" never reaches
               // the client.
               if (subFiles != null && subFiles.length > 0) {
                  // Hide all files starting with '.'
                  for (FileInfoDO subFile : subFiles) {
                     if (subFile != null) {
                        String fileName = subFile.getName();
                        if (!fileName.startsWith(".")) {
                           files.add(subFile);
                        }
                     }
                  }
               }
            } catch (MLSException mlsException) {
               // A listing failure becomes a fault on the response, but entries already collected,
               // such as "..", are still returned.
               cwdInfo.setFault(FaultUtils.convert(mlsException));
            }
         }
         // Add files to CwdInfoResponseMessageDO
         cwdInfo.setFileInfo(files.toArray(new FileInfoDO[files.size()]));
      }
      return cwdInfo;
   }

   /**
    * Returns the UserManager used for extracting the user token and home directory.
    *
    * @return UserManager instance
    */
   public UserManager getUserManager() {
      return userManager;
   }

   /**
    * Fills out the given FileInfoDO's attributes and returns it.
    *
    * @param userToken User Token
    * @param currentFileInfo FileInfoDO to fill, given all names and paths.
    *
    * @return Full FileInfoDO. Never null.
    */
   protected FileInfoDO readFileInfo(final UserTokenDO userToken,
         FileInfoDO currentFileInfo) {
      // Do nothing.
      return currentFileInfo;
   }

   /**
    * Define the behaviour of the list files.
    * <p>
    * It is used in the cwd query request.
    * </p>
    * <p>
    * Default implementation lists the directory through the registered FileService.
    * </p>
    *
    * @param userToken The given userToken.
    * @param parentDirectory FileInfoDO the parent directory.
    *
    * @return FileInfoDO[] an array of FileInfoDO.
    */
   protected FileInfoDO[] listFiles(final UserTokenDO userToken, final FileInfoDO parentDirectory) {
      final FileService fileService = ServiceRegistryFactory.getServiceRegistry().getService(
            FileService.class);
      return fileService.list(userToken, parentDirectory);
   }
}
