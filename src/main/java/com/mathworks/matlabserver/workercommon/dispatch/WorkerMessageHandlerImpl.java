/*
 * Dispatches each incoming message container through a fixed sequence of stages that read, consume
 * and add messages in that same container, then returns the container as the reply. A
 * CoreRequestHandler does most of the stage work. A TimedRequestLifecycle wraps it and brackets
 * the sequence. A session handler, a list-files handler and a decorator each run at their own
 * place in the order. Containers holding an interrupt request skip the sequence. Folder moves that
 * would move the current working folder are refused before the file stages run, and a leftover
 * pre-login request makes the call throw.
 */
package com.mathworks.matlabserver.workercommon.dispatch;

import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.fileserviceapi.FilenameConverter;
import com.mathworks.matlabserver.fileservices.message.ListFileHandler;
import com.mathworks.matlabserver.fileservices.message.ListFileHandlerImpl;
import com.mathworks.matlabserver.internalservices.eval.InterruptRequestMessageDO;
import com.mathworks.matlabserver.internalservices.faults.MLSException;
import com.mathworks.matlabserver.internalservices.faults.MessageFaultDO;
import com.mathworks.matlabserver.internalservices.file.FileService;
import com.mathworks.matlabserver.internalservices.file.MoveMultipleFilesRequestMessageDO;
import com.mathworks.matlabserver.internalservices.file.MoveMultipleFilesResponseMessageDO;
import com.mathworks.matlabserver.internalservices.lifecycle.PrepWorkerLoginRequestMessageDO;
import com.mathworks.matlabserver.internalservices.message.AbstractMessageDO;
import com.mathworks.matlabserver.internalservices.message.MessageApiVersion;
import com.mathworks.matlabserver.internalservices.message.MessageApiVersionUtil;
import com.mathworks.matlabserver.internalservices.serviceregistry.ServiceRegistryFactory;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;
import com.mathworks.matlabserver.worker.desktopservices.DesktopServicesFacade;
import com.mathworks.matlabserver.worker.messageservices.WorkerMessageHandler;
import com.mathworks.matlabserver.workercommon.dispatch2.CoreRequestHandler;
import com.mathworks.matlabserver.workercommon.dispatch2.DefaultMessageDecorator;
import com.mathworks.matlabserver.workercommon.dispatch2.MessageDecorator;
import com.mathworks.matlabserver.workercommon.dispatch2.ResponseHandler;
import com.mathworks.matlabserver.workercommon.dispatch2.TimedRequestLifecycle;
import com.mathworks.matlabserver.workercommon.dispatch2.WorkerRequestHandler;
import com.mathworks.matlabserver.workercommon.requesthandlers.SessionMessageHandler;
import com.mathworks.matlabserver.workercommon.requesthandlers.SessionRequestHandler;

import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class handles MessageContainer objects received via handleMessages().
 */
public class WorkerMessageHandlerImpl implements WorkerMessageHandler {
    private final static Logger logger = Logger.getLogger(WorkerMessageHandlerImpl.class.getName());
    /**
     * Built in the constructor and also handed to requestLifecycle, so the lifecycle bracket and
     * the stages below act on one shared handler instance.
     */
    private final WorkerRequestHandler requestHandler;
    private final ResponseHandler requestLifecycle;
    private final DesktopServicesFacade desktopServices;
    private final ListFileHandler listFileHandler;
    private final MessageDecorator messageDecorator;
    /**
     * Session stage that runs after the initial requests and before the folder-move check.
     */
    private final SessionMessageHandler loginStateHandler;

    /**
     * @param desktopServices used to reach the desktop / MATLAB code
     */
    public WorkerMessageHandlerImpl(DesktopServicesFacade desktopServices) {
        // The lifecycle is built next and needs requestHandler already set; every handler built
        // here shares the desktopServices passed in.
        requestHandler = new CoreRequestHandler(desktopServices);
        requestLifecycle = new TimedRequestLifecycle(requestHandler);
        this.desktopServices = desktopServices;
        listFileHandler = new ListFileHandlerImpl();
        messageDecorator = new DefaultMessageDecorator();
        loginStateHandler = new SessionRequestHandler(desktopServices);
    }

    /**
     * The container is changed in place and the same object is returned; an exception thrown by a
     * stage still reaches the caller, but only after the finally step has run.
     */
    @Override
    public MessageContainerDO handleMessages(MessageContainerDO mcdo) {
        logger.finest("handleMessages");
        // A container with an interrupt request is handled on its own
        if (mcdo.getMessage(InterruptRequestMessageDO.class) != null) {
            // An interrupt container bypasses the lifecycle bracket and every stage below; only
            // the pre-login rejection at the end still applies to it.
            requestHandler.handleInterruptRequest(mcdo);
        } else {

            requestLifecycle.handleMessages(mcdo);
            // Read once, before any stage changes the container, and used by both the versioned
            // stage and the finally step.
            MessageApiVersion version = MessageApiVersionUtil.fetchContainerVersion(mcdo);
            
            try {
                /// Convert initial request Messages into MessageResponses
                requestHandler.handleInitialRequests(mcdo);
                
                // Runs after the initial requests have become responses and before the login and
                // file stages.
                loginStateHandler.handleMessages(mcdo);
                
                // reject moves of folders that contain the current working folder
                validateFolderMoves(mcdo);
                // Now handle each request in order.
                requestHandler.handleLoginRequests(mcdo);

                // Runs after validateFolderMoves, so any folder moves refused there have already
                // been consumed from the container.
                requestHandler.handleFileRequests(mcdo);
                requestHandler.handleSessionRequests(mcdo);
                requestHandler.handleMatlabRequests(mcdo);
                
                // Handles versioned messages
                requestHandler.handleVersionedRequests(mcdo, version);
                
                // list files after the session operations
                handleListFiles(mcdo);
                
                requestHandler.handleDesktopRequests(mcdo);
                
                requestHandler.handleDebugRequests(mcdo);

                requestHandler.handleGraphicsRequests(mcdo);

                requestHandler.handleEvalRequests(mcdo);

                // Handle setting of result preferences
                requestHandler.handleResultRequests(mcdo);

                // Add requested data to response
                requestHandler.handleDataRequests(mcdo);
                requestHandler.handleWorkspaceRequests(mcdo);
                
                // Decorate responses according to decorator strategy
                messageDecorator.decorate(mcdo);
                // Clean up pending requests
                requestHandler.handleCleanupRequests(mcdo);
            } finally {
                // Placed in finally so the lifecycle's closing step pairs with the handleMessages
                // call above even when a stage throws.
                requestLifecycle.handleVersionedMessages(mcdo, version);
            }

        }

        // A PrepWorkerLoginRequestMessageDO still present here was not taken by any earlier stage;
        // it is consumed and turned into an MLSException, so the container is not returned.
        rejectUnexpectedMessage(mcdo, PrepWorkerLoginRequestMessageDO.class);
        return mcdo;

    }

    /**
     * Uses the fixed worker-state fault code; subclasses can call this for other message types.
     */
    protected void rejectUnexpectedMessage(MessageContainerDO mcdo, Class messageType) {
        rejectMessage(mcdo, messageType, "ComputeService.InvalidMessageForWorkerState");
    }

    protected void rejectMessage(MessageContainerDO mcdo, Class messageType, String faultCode) {
        // Takes one message of the given type; with none present the method returns quietly,
        // otherwise it logs the message class at SEVERE and throws with the given fault code.
        AbstractMessageDO andConsumeMessage = (AbstractMessageDO) mcdo.getAndConsumeMessage(messageType);
        if (andConsumeMessage != null) {
            logger.log(Level.SEVERE, "WorkerMessageHandler received a message inappropriate for its state");
            logger.log(Level.SEVERE, "WorkerMessageHandlerImpl message = " + andConsumeMessage.getClass());
            String message = "WorkerMessageHandlerImpl message = " + andConsumeMessage.getClass();
            throw new MLSException(faultCode, message);
        }
    }
    
    /**
     * handles a list files request from the MessengerContainerDO object
     * 
     * @param mcdo
     */
    private void handleListFiles(MessageContainerDO mcdo) {
        // The FileService and the user token are looked up on every call rather than cached in
        // fields.
        FileService service = ServiceRegistryFactory.getServiceRegistry().getService(FileService.class);
        listFileHandler.handleListFileRequest(service, desktopServices.getUserToken(), mcdo);
    }
    
    /**
     * check that none of the folders to move contains the current working folder
     * 
     * @param mcdo 
     */
    private void validateFolderMoves(MessageContainerDO mcdo) {
        // Returns early when there are no move requests, so the registry lookup and the
        // working-folder query happen only when they are needed.
        Collection<MoveMultipleFilesRequestMessageDO> msgs = mcdo.getMessages(MoveMultipleFilesRequestMessageDO.class);
        
        if (msgs == null || msgs.isEmpty()) {
            return;
        } else {
            
            FilenameConverter filenameConverter =
                ServiceRegistryFactory.getServiceRegistry().getService(FilenameConverter.class);
            // Without a converter the moves are only logged and are left to proceed unchecked.
            if (filenameConverter == null) {
                logger.log(Level.SEVERE, 
                    "Can not get a reference to FilenameConverter, thus can not validate folder moving");
            } else {
                // The working folder is queried once and compared against every source file of
                // every request.
                String cwDir = this.desktopServices.cwdQuery().getPath();
                for (MoveMultipleFilesRequestMessageDO mmfrmdo : msgs) {
                    // Null requests, and requests with a null or empty file array, are skipped
                    // rather than refused.
                    if ( (mmfrmdo == null) || (mmfrmdo.getFileInfoArray() == null) 
                        || (mmfrmdo.getFileInfoArray().length <= 0) ) {
                        continue;
                    }
                    FileInfoDO[] srcFileInfos = mmfrmdo.getFileInfoArray();
                    
                    for (FileInfoDO fido : srcFileInfos) {
                        
                        String srcFile = filenameConverter.getServerFilename(null, fido);
                        
                        
                        // A true result lets that file's move stand; the first false result ends
                        // the whole check.
                        if (filenameConverter.folderCanMove(srcFile, cwDir)) {
                        } else {
                            // consume all MoveMultipleFilesRequestMessageDO and return an error
                            mcdo.consumeMessages(MoveMultipleFilesRequestMessageDO.class);

                            // Example: with two move requests where a file in the second is
                            // refused, both requests are consumed and one fault response carrying
                            // the second request's uuid is added, so the first request gets no
                            // response from this method.
                            MoveMultipleFilesResponseMessageDO response = new MoveMultipleFilesResponseMessageDO();
                            response.setUuid(mmfrmdo.getUuid());
                            MessageFaultDO mfdo = new MessageFaultDO();
                            mfdo.setFaultCode("Request.Ignored");
                            mfdo.setMessage("Current working folder is: " + cwDir + " ; can not move: " + srcFile
                                + " as it entails moving the current working folder.");
                            response.setFault(mfdo);
                            mcdo.addMessage(MoveMultipleFilesResponseMessageDO.class, response);
                            
                            // done with this round
                            return;
                        }
                        
                    }
                }
            }

        }
        
    }
    
}
