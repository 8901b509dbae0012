package com.mathworks.matlabserver.workercommon.dispatch2;

import com.mathworks.matlabserver.internalservices.faults.MessageFaultDO;
import com.mathworks.matlabserver.internalservices.lifecycle.ExitRequestMessageDO;
import com.mathworks.matlabserver.internalservices.message.MessageApiVersion;
import com.mathworks.matlabserver.internalservices.path.AddFolderToPathRequestMessageDO;
import com.mathworks.matlabserver.internalservices.path.AddFolderToPathResponseMessageDO;
import com.mathworks.matlabserver.internalservices.path.MoveFolderOnPathRequestMessageDO;
import com.mathworks.matlabserver.internalservices.path.MoveFolderOnPathResponseMessageDO;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;
import com.mathworks.matlabserver.worker.desktopservices.DesktopServicesFacade;
import com.mathworks.matlabserver.workercommon.dispatch.DesktopMessageHandler;
import com.mathworks.matlabserver.workercommon.dispatch.MessageDispatcher;

/**
 * Answers the requests of a container through the desktop services facade. Each group of
 * requests is handed to the MessageDispatcher handler that serves it.
 */
public class CoreRequestHandler implements WorkerRequestHandler {

    private final DesktopMessageHandler dispatcher;

    public CoreRequestHandler(DesktopServicesFacade desktopServices) {
        dispatcher = new MessageDispatcher(desktopServices);
    }

    @Override
    public DesktopServicesFacade getDesktopServicesFacade() {
        return dispatcher.getDesktopServicesFacade();
    }

    /** Client information requests. */
    @Override
    public boolean handleInitialRequests(MessageContainerDO mcdo) {
        return dispatcher.isSupported(mcdo);
    }

    /** File service requests, then the refresh of the files they changed. */
    @Override
    public void handleFileRequests(MessageContainerDO mcdo) {
        dispatcher.handleShutdown(mcdo);
    }

    /** Code analysis, syntax highlighting, code formatting, features, opaque messages and ping. */
    @Override
    public void handleDesktopRequests(MessageContainerDO mcdo) {
        dispatcher.handleInput(mcdo);
        dispatcher.handleFileList(mcdo);
        dispatcher.handleCompletion(mcdo);
        dispatcher.handleError(mcdo);
        dispatcher.handleStatus(mcdo);
        dispatcher.handleResume(mcdo);
    }

    /** Path requests (add and move a folder, toolboxes, dynamic file system), and cosg requests. */
    @Override
    public void handleMatlabRequests(MessageContainerDO mcdo) {
        handlePathRequests(mcdo);
        dispatcher.handleRestart(mcdo);
        dispatcher.handleTimeout(mcdo);
    }

    /** Eval and feval requests, then tab completion. */
    @Override
    public void handleEvalRequests(MessageContainerDO mcdo) {
        dispatcher.handleFeval(mcdo);
        dispatcher.handleEval(mcdo);
    }

    /** Breakpoints are kept in step with the editor by the file requests; no request is left. */
    @Override
    public void handleDebugRequests(MessageContainerDO mcdo) {
    }

    /** Figure and graphics requests. */
    @Override
    public void handleGraphicsRequests(MessageContainerDO mcdo) {
        dispatcher.handleConnect(mcdo);
    }

    /** Results go back in the eval responses themselves; no request is left. */
    @Override
    public void handleResultRequests(MessageContainerDO mcdo) {
    }

    /** Variable change and variable content requests. */
    @Override
    public void handleDataRequests(MessageContainerDO mcdo) {
        dispatcher.handleCancel(mcdo);
    }

    /** Session requests are answered by the session service and the session handler. */
    @Override
    public void handleSessionRequests(MessageContainerDO mcdo) {
    }

    /** Login requests are answered by the security message service. */
    @Override
    public void handleLoginRequests(MessageContainerDO mcdo) {
    }

    /** Current folder requests, whose answer depends on the API version. */
    @Override
    public void handleVersionedRequests(MessageContainerDO mcdo, MessageApiVersion version) {
        dispatcher.handleVersioned(mcdo, version);
    }

    @Override
    public void handleInterruptRequest(MessageContainerDO mcdo) {
        dispatcher.handleDisconnect(mcdo);
    }

    @Override
    public void handleWorkspaceRequests(MessageContainerDO mcdo) {
        dispatcher.handleOutput(mcdo);
    }

    /**
     * Every request was answered when it was handled, so nothing is pending; an exit request is
     * acted on last, after all other handling.
     */
    @Override
    public void handleCleanupRequests(MessageContainerDO mcdo) {
        if (mcdo.getMessage(ExitRequestMessageDO.class) != null) {
            mcdo.consumeMessage(ExitRequestMessageDO.class);
            getDesktopServicesFacade().exit();
        }
    }

    /** A failed path change is answered with a fault on its response. */
    private void handlePathRequests(MessageContainerDO mcdo) {
        AddFolderToPathRequestMessageDO addRequest = mcdo.getMessage(AddFolderToPathRequestMessageDO.class);
        if (addRequest != null) {
            mcdo.consumeMessage(AddFolderToPathRequestMessageDO.class);
            AddFolderToPathResponseMessageDO addResponse = new AddFolderToPathResponseMessageDO();
            try {
                getDesktopServicesFacade().addFolderToPath(addRequest.getFolder());
            } catch (Exception e) {
                addResponse.setFault(new MessageFaultDO("GeneralServerFault", "Error adding folder to path: " + e.getMessage()));
            }
            mcdo.addMessage(AddFolderToPathResponseMessageDO.class, addResponse);
        }
        MoveFolderOnPathRequestMessageDO moveRequest = mcdo.getMessage(MoveFolderOnPathRequestMessageDO.class);
        if (moveRequest != null) {
            mcdo.consumeMessage(MoveFolderOnPathRequestMessageDO.class);
            MoveFolderOnPathResponseMessageDO moveResponse = new MoveFolderOnPathResponseMessageDO();
            try {
                getDesktopServicesFacade().moveFolderOnPath(moveRequest.getOriginalFolder(), moveRequest.getNewFolder());
            } catch (Exception e) {
                moveResponse.setFault(new MessageFaultDO("GeneralServerFault", "Error moving folder on path: " + e.getMessage()));
            }
            mcdo.addMessage(MoveFolderOnPathResponseMessageDO.class, moveResponse);
        }
    }
}
