/*
 * Answers list-file requests by forwarding them to a local file-system service over RMI.
 * handleListFileRequest moves every list request out of the incoming container into a new one and
 * sends it through the manager from MessageSupport. The responses go back into the incoming
 * container with hidden files and directories removed. When sending fails, each forwarded request
 * instead gets a fault response carrying its uuid.
 */
package com.mathworks.matlabserver.workercommon.dispatch;

import com.mathworks.matlabserver.common.transport.rmi.message.RMIClientMessageManager;
import com.mathworks.matlabserver.fileservices.message.FileHandlerUtils;
import com.mathworks.matlabserver.fileservices.message.ListFileHandler;
import com.mathworks.matlabserver.internalservices.faults.MLSException;
import com.mathworks.matlabserver.internalservices.file.FileService;
import com.mathworks.matlabserver.internalservices.file.ListFileRequestMessageDO;
import com.mathworks.matlabserver.internalservices.file.ListFileResponseMessageDO;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;

import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

public class RemoteListFileHandler implements ListFileHandler {
    
    private static final Logger logger = Logger.getLogger(RemoteListFileHandler.class.getName());

    /**
     * Refreshed from MessageSupport on every request, which returns the same lazily built instance
     * or null.
     */
    private RMIClientMessageManager rmiManager;

    @Override
    public void handleListFileRequest(FileService fileService, UserTokenDO utdo,
            MessageContainerDO messages) {
        this.rmiManager = MessageSupport.getRmiMessageManager();
        Collection<ListFileRequestMessageDO> coll = messages
                .getMessages(ListFileRequestMessageDO.class);
        MessageContainerDO message = new MessageContainerDO();
        for (ListFileRequestMessageDO item : coll) {
            if (item != null) {
                // Consumes one list request from the incoming container for each non-null item
                // copied into the outgoing one.
                messages.consumeMessage(ListFileRequestMessageDO.class);
                message.addMessage(ListFileRequestMessageDO.class, item);
            }
        }

        MessageContainerDO remoteResults = null;
        try {
            // A null manager or any send failure leaves remoteResults null, and each forwarded
            // request is answered with the fault.
            remoteResults = this.rmiManager.sendMessages(message);
        } catch (Exception e) {
            logger.severe(e.getMessage());
            // Copying the uuid lets the caller match each fault to the request it answers.
            for (ListFileRequestMessageDO item : message.getMessages(ListFileRequestMessageDO.class)) {
                ListFileResponseMessageDO response = new ListFileResponseMessageDO();
                response.setUuid(item.getUuid());
                FileHandlerUtils.setResponseFault(response, new MLSException(e));
                messages.addMessage(ListFileResponseMessageDO.class, response);
            }
        }
        // A null result, whether after a failure or returned by the manager itself, adds nothing
        // here.
        if (remoteResults != null) {
            List<ListFileResponseMessageDO> returnMessages = remoteResults
                    .getMessages(ListFileResponseMessageDO.class);
            for (ListFileResponseMessageDO response : returnMessages) {
                if (response != null) {
                    // Replace the file info with a copy cleaned of hidden files and dirs
                    response.setFileInfoArray(FileHandlerUtils
                            .removeHiddenFilesAndDirs(response.getFileInfoArray()));
                    // Responses go into the same incoming container the requests were taken from.
                    messages.addMessage(ListFileResponseMessageDO.class, response);
                }
            }
        }
    }
}
