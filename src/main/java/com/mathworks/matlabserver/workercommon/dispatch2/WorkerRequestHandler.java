package com.mathworks.matlabserver.workercommon.dispatch2;

import com.mathworks.matlabserver.internalservices.message.MessageApiVersion;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;
import com.mathworks.matlabserver.worker.desktopservices.DesktopServicesFacade;

/**
 * This class processes request messages found in a MessageContainer.
 */
public interface WorkerRequestHandler {

    /** Expose the desktopServices interface for these requests */
    DesktopServicesFacade getDesktopServicesFacade();

    /**
     * Create response messages for the initial requests in the MessageContainer.
     * 
     * @param mcdo
     *            : A MessageContainerDO object which contains zero or more
     *            request messages.
     */
    public boolean handleInitialRequests(MessageContainerDO mcdo);

    /** Process MATLAB file operation requests. */
    public void handleFileRequests(MessageContainerDO mcdo);

    /**
     * Process requests for information related to the MATLAB client desktop
     * environment.
     */
    public void handleDesktopRequests(MessageContainerDO mcdo);

    /** Process MATLAB requests. */
    public void handleMatlabRequests(MessageContainerDO mcdo);

    /** Process requests for MATLAB execution off the worker. */
    public void handleEvalRequests(MessageContainerDO mcdo);

    /** Process requests for debugging. */
    public void handleDebugRequests(MessageContainerDO mcdo);

    /** Process graphics-related requests for the worker. */
    public void handleGraphicsRequests(MessageContainerDO mcdo);

    /**
     * Process requests for how the result variables should be returned to the
     * client.
     * 
     * @param mcdo
     */
    public void handleResultRequests(MessageContainerDO mcdo);

    /**
     * Process requests for workspace data to be returned to the client.
     * 
     * @param mcdo
     */
    public void handleDataRequests(MessageContainerDO mcdo);

    /**
     * Process session requests. The worker dispatcher calls these handlers in a fixed order for
     * each container: initial, login, file, session, MATLAB, versioned, desktop, debug, graphics,
     * eval, result, data and workspace, then cleanup after decoration. Interrupt containers bypass
     * all of them except handleInterruptRequest. The boolean from handleInitialRequests is ignored
     * by that caller.
     */
    public void handleSessionRequests(MessageContainerDO mcdo);

    /**
     * Process the login requests
     * 
     * @param mcdo
     */
    public void handleLoginRequests(MessageContainerDO mcdo);

    /** Process the versioned messages */
    public void handleVersionedRequests(MessageContainerDO mcdo, MessageApiVersion version);

    /**
     * Process requests for interrupting the worker
     * 
     * @param mcdo
     */
    public void handleInterruptRequest(MessageContainerDO mcdo);
    
	/**
	 * handle workspace related requests
	 * 
	 * @param mcdo
	 */
	void handleWorkspaceRequests(MessageContainerDO mcdo);

    /**
     * Cleanup any pending message responses.
     * 
     * @param mcdo
     */
    public void handleCleanupRequests(MessageContainerDO mcdo);

}
