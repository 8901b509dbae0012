/*
 * Opens or creates files for the client's editor and delivers the outcome as an
 * OpenFileResponseMessageDO. buildOpenResponse turns the path into canonical form and reads the
 * file if it exists. Otherwise it either creates the file inside the user's home directory or
 * records a fault. dispatchOpenResponse then sends the response through streaming eval or queues
 * it in this instance's container, as the current ClientContext decides. openToLine needs an
 * existing file and adds a cursor position, while createOrOpenFile allows creation.
 */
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

public class ClientEditorServiceImpl implements ClientEditorService
{
    private static final Logger logger = Logger.getLogger(ClientEditorServiceImpl.class.getName());

    private final MessageContainerDO messageContainer = new MessageContainerDO();

    /**
     * Every file service call is made with the token taken from userManager at the time of the
     * call.
     */
    private final FileService fileService;
    private final UserManager userManager;

    public ClientEditorServiceImpl(UserManager userManager, FileService fileService)
    {
        this.userManager = userManager;
        this.fileService = fileService;
    }

    /**
     * Passes fileMustExist as true, so a missing file gives a fault instead of a new file. Line
     * and column are set even when the response carries a fault.
     */
    public void openToLine(String path, int lineNumber, int column)
    {
        final OpenFileResponseMessageDO openFileResponse = buildOpenResponse(path, true);
        openFileResponse.setLineNumber(lineNumber);
        openFileResponse.setColumn(column);

        dispatchOpenResponse(openFileResponse, path);
    }

    @Override
    public void createOrOpenFile(String path)
    {
        // Passes fileMustExist as false, so a missing file may be created if it lies under the
        // home directory.
        openOrCreate(path, false);
    }

    private void openOrCreate(String path, boolean fileMustExist)
    {
        OpenFileResponseMessageDO openFileResponse = buildOpenResponse(path, fileMustExist);

        dispatchOpenResponse(openFileResponse, path);
    }

    private OpenFileResponseMessageDO buildOpenResponse(String path, boolean fileMustExist)
    {
        OpenFileResponseMessageDO openFileResponse = new OpenFileResponseMessageDO();

        try
        {
            // Canonical form removes "." and ".." segments before the home check. For example,
            // /home/u/../v/a.m becomes /home/v/a.m and is then tested as that path.
            String canonicalPath = new File(path).getCanonicalPath();
            FileInfoDO fileInfo = new FileInfoDO(canonicalPath);
            FileDO fileDO = null;
            if (fileService.exists(userManager.getUserToken(), fileInfo))
            {
                fileDO = fileService.read(userManager.getUserToken(), fileInfo);
            }
            else if(!fileMustExist)
            {
                MessageFaultDO faultDO;

                String homeDir = userManager.getUserHomeDir();
                // A trailing separator is added so that a sibling folder sharing the prefix does
                // not pass. With home /home/u the prefix is /home/u/: /home/u/a.m is accepted, but
                // /home/u2/a.m is rejected.
                String homePrefix = homeDir.endsWith(File.separator) ? homeDir : homeDir + File.separator;
                if (canonicalPath.startsWith(homePrefix))
                {
                    fileDO = new FileDO(fileInfo);
                    // The file is created through the file service, and the new FileDO is returned
                    // in the response.
                    fileService.create(userManager.getUserToken(), fileDO);
                }
                else
                {
                    faultDO = new MessageFaultDO("FileService.IOError", "File read/create permission error");
                    openFileResponse.setFault(faultDO);
                }

            }
            else
            {
                MessageFaultDO  faultDO = new MessageFaultDO("FileService.IOError", "File read error - file does not exist");
                openFileResponse.setFault(faultDO);
            }
            // fileDO is non-null only after a read or a create. Fault branches leave the response
            // with a fault and no file.
            if (fileDO != null)
            {
                openFileResponse.setFile(fileDO);
            }
        }
        catch (Exception e)
        {
            // Any exception from canonicalizing the path, the user manager or the file service
            // becomes a FileService.IOError fault carrying the exception's message. The caller
            // therefore gets a response rather than an exception.
            MessageFaultDO  faultDO = new MessageFaultDO("FileService.IOError", e.getMessage());
            openFileResponse.setFault(faultDO);
        }
        return openFileResponse;
    }

    /**
     * Protected, so a subclass can change how a finished response is delivered.
     */
    protected void dispatchOpenResponse(OpenFileResponseMessageDO openFileResponse, String filePath) {

        if (ClientContext.getCurrentClientContext().isClientUsingStreamingEval()) {

            final AsyncEval streamingEval = ServiceRegistryFactory.getServiceRegistry().getService(AsyncEval.class);
            // When the client streams but no AsyncEval is registered, the response is neither sent
            // nor queued.
            if (streamingEval != null) {
                logger.fine("Sending OpenFileResponse through streaming eval for file " + filePath);
                streamingEval.openFileInEditor(openFileResponse);
            }
        } else {

            logger.fine("Sending OpenFileResponse through request-response for file " + filePath);
            // Queued under its class in this instance's container, which callers read through
            // getMessageContainer.
            messageContainer.addMessage(OpenFileResponseMessageDO.class, openFileResponse);
        }
    }

    @Override
    public MessageContainerDO getMessageContainer() {
        return messageContainer;
    }
}
