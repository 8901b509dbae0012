/*
 * Declares the operations a dispatcher calls for each kind of incoming desktop message. Each
 * operation takes the whole MessageContainerDO rather than a single message. isSupported answers
 * whether a container is one this handler deals with, and getDesktopServicesFacade exposes the
 * facade that runs the requests.
 */
package com.mathworks.matlabserver.workercommon.dispatch;

import com.mathworks.matlabserver.internalservices.message.MessageApiVersion;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;
import com.mathworks.matlabserver.worker.desktopservices.DesktopServicesFacade;

/**
 * Interface that abstracts out supported functionality.
 */
public interface DesktopMessageHandler {

    /**
     * Obtains the DesktopServicesFacade used to run requests.
     * 
     * @return the DesktopServicesFacade
     */
    DesktopServicesFacade getDesktopServicesFacade();

    // Does the handler handle this type of message?
    public boolean isSupported(MessageContainerDO mcdo);

    // FEVAL
    public void handleFeval(MessageContainerDO mcdo);

    // EVAL
    public void handleEval(MessageContainerDO mcdo);

    public void handleOutput(MessageContainerDO mcdo);

    public void handleInput(MessageContainerDO mcdo);

    public void handleFileList(MessageContainerDO mcdo);

    public void handleCompletion(MessageContainerDO mcdo);

    public void handleStatus(MessageContainerDO mcdo);

    public void handleCancel(MessageContainerDO mcdo);

    public void handleShutdown(MessageContainerDO mcdo);

    /**
     * The only handler that also receives a MessageApiVersion alongside the container.
     */
    public void handleVersioned(MessageContainerDO mcdo,
            MessageApiVersion messageApiVersion);

    public void handleConnect(MessageContainerDO mcdo);

    public void handleDisconnect(MessageContainerDO mcdo);

    // ERROR
    public void handleError(MessageContainerDO mcdo);

    public void handleTimeout(MessageContainerDO mcdo);

    public void handleRestart(MessageContainerDO mcdo);
    
    public void handleResume(MessageContainerDO mcdo);

}
