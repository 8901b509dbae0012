package com.mathworks.matlabserver.fileservices.message;

import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.internalservices.faults.FaultCondition;
import com.mathworks.matlabserver.internalservices.faults.MLSException;
import com.mathworks.matlabserver.internalservices.faults.MessageFaultDO;
import com.mathworks.matlabserver.internalservices.file.FileService;
import com.mathworks.matlabserver.internalservices.file.ListFileRequestMessageDO;
import com.mathworks.matlabserver.internalservices.file.ListFileResponseMessageDO;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;

import java.util.Collection;
import java.util.logging.Logger;

/**
 * Answers each list request with the folder info and its non-hidden entries, or with a fault in
 * the same response.
 */
public class ListFileHandlerImpl implements ListFileHandler {
    private final Logger logger = Logger.getLogger(ListFileHandlerImpl.class.getName());

    @Override
    public void handleListFileRequest(FileService fileService, UserTokenDO userToken, MessageContainerDO messageContainer) {
        // Check to see if we have any FileService related message...
        // NOTE: This should not be done.  The fact that it is done means that FileService is tightly
        //       coupled to the Message Service.  Both should be refactored to decouple them.
        Collection<ListFileRequestMessageDO> list = messageContainer.getMessages(ListFileRequestMessageDO.class);

        // If we find one, then handle it.
        for (ListFileRequestMessageDO listFileRequest : list) {
            // Null entries are skipped without consuming a message.
            if (listFileRequest != null) {
                // Remove the message from the messageContainer
                messageContainer.consumeMessage(ListFileRequestMessageDO.class);

                // Now, process the message and add the response messages
                // back into the container for sending back to the client...

                // First, create the basic response message...
                ListFileResponseMessageDO listFileResponse = new ListFileResponseMessageDO();

                // Add the list file response DO to the message container.
                messageContainer.addMessage(ListFileResponseMessageDO.class, listFileResponse);

                // Now set the UUID to the list files UUID
                listFileResponse.setUuid(listFileRequest.getUuid());

                // Before we process the request, go ahead and capture it form the request.
                // We need a copy of that in case an exception occurs later.
                FileInfoDO fileInfo = null;

                // The response is already in the container, so on an MLSException it still goes
                // back to the client, carrying the fault.
                try {
                    // Declared outside the try so the catch block can build the path. It stays
                    // null if getFileInfo() throws.
                    fileInfo = listFileRequest.getFileInfo();

                    if (fileInfo != null) {
                        // Create a new fileInfo carrying only the location and name of the
                        // requested folder, for listing its contents.
                        FileInfoDO safeFileInfo = new FileInfoDO();
                        // list() receives only this location and name copy, while readInfo() below
                        // receives the request's original fileInfo.
                        safeFileInfo.setLocation(fileInfo.getLocation());
                        safeFileInfo.setName(fileInfo.getName());

                        // Get the file info for the requested folder.
                        FileInfoDO folder = fileService.readInfo(userToken, fileInfo);
                        listFileResponse.setFolder(folder);

                        // Now get the list of file or folder files.
                        FileInfoDO[] fileArray = fileService.list(userToken, safeFileInfo);
                        // Hidden entries are removed. A null array from list() stays null.
                        listFileResponse.setFileInfoArray(FileHandlerUtils.removeHiddenFilesAndDirs(fileArray));
                    } else {
                        // We need to reply with a message about the request being invalid or ignored.
                        logger.warning("ListFileRequestMessageDO is missing a fileInfo parameter");

                        MessageFaultDO messageFault = new MessageFaultDO();
                        messageFault.setFaultCode("Request.Ignored");
                        messageFault.setMessage("Missing parameter");
                        FaultCondition faultCondition = new FaultCondition("FolderNotSpecified", new String[0]);
                        messageFault.addFaultCondition(faultCondition);
                        listFileResponse.setFault(messageFault);
                    }
                } catch (MLSException mlse) {
                    String faultString = "FileGeneralFault";
                    // Must run before the fault condition is added below, which reads the first
                    // entry of getMessageFaults().
                    FileHandlerUtils.setResponseFault(listFileResponse, mlse);

                    // Only this exact fault code maps to "FileNotFound". Every other code keeps
                    // "FileGeneralFault".
                    if (", resource not found".equals(mlse.getFaultCode())) {
                        faultString = "FileNotFound";
                    }

                    String path = "";

                    // Example: location "/users/a", separator "/", name "b" gives "/users/a/b". A
                    // location already ending in the separator gets no extra one.
                    if (fileInfo != null) {
                        path = fileInfo.getLocation();
                        path += path.endsWith(fileInfo.getSeparator()) ? "" : fileInfo.getSeparator();
                        path += fileInfo.getName();
                    }

                    // Add the fault condition with the desired fault info to the list file response DO
                    listFileResponse.getMessageFaults().get(0).addFaultCondition(new FaultCondition(faultString, new String[]{path}));
                }
            }
        }
    }
}
