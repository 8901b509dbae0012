package com.mathworks.matlabserver.workercommon.client.services;

import com.mathworks.fileserviceapi.FileDO;
import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.internalservices.faults.MessageFaultDO;
import com.mathworks.matlabserver.internalservices.file.FileService;
import com.mathworks.matlabserver.internalservices.file.OpenFileResponseMessageDO;
import com.mathworks.matlabserver.internalservices.serviceregistry.ServiceRegistryFactory;
import com.mathworks.matlabserver.internalservices.workersecurity.UserManager;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;
import com.mathworks.matlabserver.worker.desktopservices.AsyncEval;
import com.mathworks.matlabserver.workercommon.client.ClientContext;

import java.io.File;
import java.util.logging.Logger;

/**
 * This entity is the client editor implementation.
 *
 * It generates an OpenFileResponseMessage and sends it to the client, through streaming AsyncEval if the client
 * uses streaming eval, otherwise by storing it in the message container.
 */
public class ClientEditorServiceImpl implements ClientEditorService {

    private static final Logger logger = Logger.getLogger(ClientEditorServiceImpl.class.getName());

    private final MessageContainerDO messageContainer = new MessageContainerDO();

    private final FileService fileService;

    private final UserManager userManager;

    public ClientEditorServiceImpl(UserManager userManager, FileService fileService) {
        this.userManager = userManager;
        this.fileService = fileService;
    }

    /**
     * Opens the given file to the given line and column
     * @param targetFileName name of file to be opened.
     * @param lineNumber line number.
     * @param column column number.
     */
    public void openToLine(String targetFileName, int lineNumber, int column) {
        // The file must already exist; line and column are passed through unchecked, and the event
        // is not marked for debugging.
        OpenFileResponseMessageDO responseMessageDO = buildOpenFileResponse(targetFileName, true, false);

        // add lineNumber and column to response message
        responseMessageDO.setLineNumber(lineNumber);
        responseMessageDO.setColumn(column);

        // send the response
        sendOpenFileResponse(responseMessageDO, targetFileName);
    }

    /**
     * Create or open the given file.
     * @param targetFileName name of file to be opened.
     */
    @Override
    public void createOrOpenFile(String targetFileName) {
        // A missing file is created only when its canonical path lies under the user's home
        // directory.
        openFile(targetFileName, false);
    }

    @Override
    public void openFileForDebugging(String targetFileName) {
        // The file must exist; the response is flagged as a debug event.
        OpenFileResponseMessageDO responseMessageDO = buildOpenFileResponse(targetFileName, true, true);
        sendOpenFileResponse(responseMessageDO, targetFileName);
    }

    private void openFile(String targetFileName, boolean mustExist) {
        OpenFileResponseMessageDO responseMessageDO = buildOpenFileResponse(targetFileName, mustExist, false);
        // send the response
        sendOpenFileResponse(responseMessageDO, targetFileName);
    }


    /**
     * Never throws; every failure, including a null name or an I/O error, is returned as a
     * "FileService.IOError" fault on the response.
     */
    private OpenFileResponseMessageDO buildOpenFileResponse(String targetFileName,
                                                            boolean mustExist,
                                                            boolean forDebugging) {
        OpenFileResponseMessageDO responseMessageDO = new OpenFileResponseMessageDO();
        try {
            // The path is canonicalised before the home-directory check so that ".." segments and
            // symbolic links cannot place the file outside home while passing the path prefix
            // test.
            String canonicalFileName = new File(targetFileName).getCanonicalPath();
            FileInfoDO fileInfoDO = new FileInfoDO(canonicalFileName);
            FileDO fdDO = null;
            if (fileService.exists(userManager.getUserToken(), fileInfoDO)) {
                fdDO = fileService.read(userManager.getUserToken(), fileInfoDO);
            } else {
                // If it does not exist create the file
                // Create only if mustExist is false and target file resides inside user's home
                if (mustExist) {
                    // FileService IOError fault
                    responseMessageDO.setFault(
                        new MessageFaultDO("FileService.IOError",
                                           "File read error - file does not exist"));
                } else if (!new File(canonicalFileName).toPath().startsWith(new File(userManager.getUserHomeDir()).toPath())) {
                    // FileService IOError fault
                    responseMessageDO.setFault(
                        new MessageFaultDO("FileService.IOError",
                                           "File read/create permission error"));
                } else {
                    // try to create the file
                    fdDO = new FileDO(fileInfoDO);
                    // If create throws, the catch records a fault and the response carries no
                    // file.
                    fileService.create(userManager.getUserToken(), fdDO);
                }
            }
            // add the file description object to response message
            if (fdDO != null) responseMessageDO.setFile(fdDO);
            // Skipped when an exception occurs, leaving the debug flag at its default.
            responseMessageDO.setIsDebugEvent(forDebugging);
        } catch (Exception e) {
            // FileService IOError fault
            responseMessageDO.setFault(new MessageFaultDO("FileService.IOError", e.getMessage()));
        }
        return responseMessageDO;
    }

    /**
     * Protected so subclasses can change how the response reaches the client; targetFileName is
     * used only for logging.
     */
    protected void sendOpenFileResponse(OpenFileResponseMessageDO responseMessageDO,
                                      String targetFileName) {
        // if streaming eval is used we get the AsyncEval facade from the registry and call openFileInEditor on it
        if (ClientContext.getCurrentClientContext().isClientUsingStreamingEval()) {
            // If AsyncEval is not registered, the response is dropped without a log entry.
            AsyncEval streamingEval = ServiceRegistryFactory.getServiceRegistry().getService(AsyncEval.class);
            if (streamingEval != null) {
                logger.fine("Sending OpenFileResponse through streaming eval for file " + targetFileName);
                streamingEval.openFileInEditor(responseMessageDO);
            }
        } else {
            logger.fine("Sending OpenFileResponse through request-response for file " + targetFileName);
            // Responses accumulate in this instance's container until the caller reads it via
            // getMessageContainer.
            messageContainer.addMessage(OpenFileResponseMessageDO.class, responseMessageDO);
        }
    }


    @Override
    public MessageContainerDO getMessageContainer() {
        return messageContainer;
    }
}
