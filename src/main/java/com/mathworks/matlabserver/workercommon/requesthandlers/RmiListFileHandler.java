/*
 * Forwards list-file requests over RMI and turns the replies into list-file responses in the
 * caller's container. Non-null requests are moved into a separate container and sent in one
 * sendMessages call. If the send throws, each forwarded request gets a fault response carrying its
 * UUID. Otherwise each returned response has hidden entries removed before it is added.
 */
package com.mathworks.matlabserver.workercommon.requesthandlers;

import com.mathworks.matlabserver.common.transport.rmi.message.RMIClientMessageManager;
import com.mathworks.matlabserver.fileservices.message.FileHandlerUtils;
import com.mathworks.matlabserver.fileservices.message.ListFileHandler;
import com.mathworks.matlabserver.internalservices.faults.MLSException;
import com.mathworks.matlabserver.internalservices.file.FileService;
import com.mathworks.matlabserver.internalservices.file.ListFileRequestMessageDO;
import com.mathworks.matlabserver.internalservices.file.ListFileResponseMessageDO;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;
import com.mathworks.matlabserver.workercommon.dispatch.MessageSupport;

import java.util.Collection;
import java.util.logging.Logger;

/**
 * Handles all ListFileRequestMessageDO requests by forwarding them on via the
 * current {@code RMIClientMessageManager} instance.
 */
public class RmiListFileHandler implements ListFileHandler {

    private static final Logger logger = Logger.getLogger(RmiListFileHandler.class.getName());

    private RMIClientMessageManager rmiManager;

    @Override
    public void handleListFileRequest(FileService fileServices, UserTokenDO userTokenDO, MessageContainerDO messageContainerDO) {
        // The manager is fetched again on every call, so the field holds whichever manager was
        // current at the most recent request.
        rmiManager = MessageSupport.getRmiMessageManager();

        Collection<ListFileRequestMessageDO> listFileMessages = messageContainerDO.getMessages(ListFileRequestMessageDO.class);

        // isolate list file message objects for rmi transport
        MessageContainerDO rmiContainer = new MessageContainerDO();
        for (ListFileRequestMessageDO listFileRequest : listFileMessages) {
            // Null entries are skipped and are not consumed, so they stay in the caller's
            // container.
            if (listFileRequest != null) {
                messageContainerDO.consumeMessage(ListFileRequestMessageDO.class);
                rmiContainer.addMessage(ListFileRequestMessageDO.class, listFileRequest);
            }
        }

        // send over RMI
        MessageContainerDO rMIResponse = null;
        try {
            // All requests go over in a single round trip; the reply container is expected to hold
            // one list-file response per request.
            rMIResponse = rmiManager.sendMessages(rmiContainer);
        } catch (Exception exception) {
            logger.severe(exception.getMessage());
            // Each forwarded request is answered with the fault, so the client is not left waiting.
            for (ListFileRequestMessageDO listFileRequest : rmiContainer.getMessages(ListFileRequestMessageDO.class)) {
                ListFileResponseMessageDO response = new ListFileResponseMessageDO();
                response.setUuid(listFileRequest.getUuid());
                FileHandlerUtils.setResponseFault(response, new MLSException(exception));
                messageContainerDO.addMessage(ListFileResponseMessageDO.class, response);
            }
        }

        // extract response objects
        if (rMIResponse != null) {
            for (ListFileResponseMessageDO response : rMIResponse.getMessages(ListFileResponseMessageDO.class)) {
                if (response != null) {
                    // Hidden entries are stripped from the returned listing before the response
                    // reaches the caller's container.
                    response.setFileInfoArray(FileHandlerUtils.removeHiddenFilesAndDirs(response.getFileInfoArray()));
                    messageContainerDO.addMessage(ListFileResponseMessageDO.class, response);
                }
            }
        }
    }

}
