/*
 * Dispatches session requests in a message container: last-used, save, load, new and delete. Each
 * step looks up its single request type and, when the container allows a displayable prompt,
 * passes the request to the desktop services facade with a resolved home directory and consumes
 * it. When no prompt can be shown, it answers with a "Request.Ignored" response that carries the
 * request's UUID. Only the save step builds its response here, merging faults from any save
 * response already in the container.
 */
package com.mathworks.matlabserver.workercommon.requesthandlers;

import com.mathworks.matlabserver.internalservices.faults.MessageFaultDO;
import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.internalservices.session.DeleteSessionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.session.DeleteSessionResponseMessageDO;
import com.mathworks.matlabserver.internalservices.session.LastUsedSessionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.session.LastUsedSessionResponseMessageDO;
import com.mathworks.matlabserver.internalservices.session.LoadSessionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.session.LoadSessionResponseMessageDO;
import com.mathworks.matlabserver.internalservices.session.NewSessionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.session.NewSessionResponseMessageDO;
import com.mathworks.matlabserver.internalservices.session.SaveSessionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.session.SaveSessionResponseMessageDO;
import com.mathworks.matlabserver.internalservices.session.SessionRequest;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;
import com.mathworks.matlabserver.msscommon.message.MLSMessage;
import com.mathworks.matlabserver.worker.desktopservices.DesktopServicesFacade;
import com.mathworks.matlabserver.workercommon.dispatch.MessageSupport;

import java.util.logging.Logger;

/**
 * Processes Session messages
 * 
 */
public class SessionRequestHandler implements SessionMessageHandler {

    protected static final Logger logger = Logger.getLogger(SessionRequestHandler.class.getName());

    /**
     * Performs the session operations and supplies the fallback user home directory; it is fixed
     * at construction.
     */
    private final DesktopServicesFacade desktopServices;

    public SessionRequestHandler(DesktopServicesFacade desktopServices) {
        this.desktopServices = desktopServices;
    }

    /**
     * Processes session related message within a message container.
     * 
     * @param messageContainer
     */
    @Override
    public void handleMessages(MessageContainerDO messageContainer) {
        // The steps run in this fixed order and each one checks only its own request type, so a
        // container holding several session requests has all of them handled, one after another.
        handleLastUsedSession(messageContainer);
        handleSaveSession(messageContainer);
        handleLoadSession(messageContainer);
        handleNewSession(messageContainer);
        handleDeleteSession(messageContainer);
    }

    private void handleLastUsedSession(MessageContainerDO messageContainer) {
        LastUsedSessionRequestMessageDO request = messageContainer.getMessage(LastUsedSessionRequestMessageDO.class);
        if (request != null) {
            // The displayable-prompt check on the container decides between running the operation
            // and ignoring it; in the ignored branch the request itself is not consumed here.
            if (MessageSupport.isDisplayablePrompt(messageContainer)) {
                desktopServices.lastUsedSession(resolveHomeDir(request), request);
                messageContainer.consumeMessage(LastUsedSessionRequestMessageDO.class);
            } else {
                // Any response for a forwarded last-used request comes from the facade, not from
                // this method.
                ignoreRequest(messageContainer, request, new LastUsedSessionResponseMessageDO());
            }
        }
    }

    private void handleSaveSession(MessageContainerDO messageContainer) {
        SaveSessionRequestMessageDO request = messageContainer.getMessage(SaveSessionRequestMessageDO.class);
        // The existing response is read before the facade runs so that its faults can be carried
        // into the new response.
        SaveSessionResponseMessageDO existingSaveSessionResponse = messageContainer.getMessage(SaveSessionResponseMessageDO.class);
        
        if (request != null) {
            if (MessageSupport.isDisplayablePrompt(messageContainer)) {
                // The facade's response gets the request's UUID so the caller can pair them.
                SaveSessionResponseMessageDO response = desktopServices.saveSession(resolveHomeDir(request), request);
                response.setUuid(request.getUuid());
                // check if there are faults in the existing response and add to new response, if response is null new response is used.
                if (existingSaveSessionResponse != null) {
                    response.addFaults(existingSaveSessionResponse.getMessageFaults());
                    messageContainer.consumeMessage(SaveSessionResponseMessageDO.class);
                }
                messageContainer.consumeMessage(SaveSessionRequestMessageDO.class);
                messageContainer.addMessage(SaveSessionResponseMessageDO.class, response);
            } else {
                // delete existing message response in the passed message container if present
                messageContainer.consumeMessage(SaveSessionResponseMessageDO.class);
                // Because the earlier save response was consumed first, its faults are dropped and
                // the ignored response takes its place.
                ignoreRequest(messageContainer, request, new SaveSessionResponseMessageDO());
            }
        }
    }

    private void handleLoadSession(MessageContainerDO messageContainer) {
        LoadSessionRequestMessageDO request = messageContainer.getMessage(LoadSessionRequestMessageDO.class);
        if (request != null) {
            if (MessageSupport.isDisplayablePrompt(messageContainer)) {
                desktopServices.loadSession(resolveHomeDir(request), request);
                messageContainer.consumeMessage(LoadSessionRequestMessageDO.class);
            } else {
                ignoreRequest(messageContainer, request, new LoadSessionResponseMessageDO());
            }
        }
    }

    private void handleNewSession(MessageContainerDO messageContainer) {
        NewSessionRequestMessageDO request = messageContainer.getMessage(NewSessionRequestMessageDO.class);
        if (request != null) {
            if (MessageSupport.isDisplayablePrompt(messageContainer)) {
                desktopServices.newSession(resolveHomeDir(request), request);
                messageContainer.consumeMessage(NewSessionRequestMessageDO.class);
            } else {
                ignoreRequest(messageContainer, request, new NewSessionResponseMessageDO());
            }
        }
    }

    private void handleDeleteSession(MessageContainerDO messageContainer) {
        DeleteSessionRequestMessageDO request = messageContainer.getMessage(DeleteSessionRequestMessageDO.class);
        if (request != null) {
            if (MessageSupport.isDisplayablePrompt(messageContainer)) {
                desktopServices.deleteSession(resolveHomeDir(request), request);
                messageContainer.consumeMessage(DeleteSessionRequestMessageDO.class);
            } else {
                ignoreRequest(messageContainer, request, new DeleteSessionResponseMessageDO());
            }
        }
    }

    /**
     * Adds ignored response.
     */
    private void ignoreRequest(MessageContainerDO messageContainer, MLSMessage request, AbstractResponseMessageDO response) {
        // The response is keyed by its own runtime class, so each caller gets the response type
        // matching its request.
        response.setUuid(request.getUuid());
        response.setFault(new MessageFaultDO("Request.Ignored", "Request ignored"));
        messageContainer.addMessage(response.getClass(), response);
    }

    /**
     * Get user home dir from session request or desktopServices
     *
     * @param request
     */
    private String resolveHomeDir(SessionRequest request) {
        // An empty session home directory falls back to the user home directory from the facade.
        // For example, "" resolves to getUserHomeDir(), while "/work/s1" is used as given.
        return request.getSessionHomeDir().isEmpty() ? desktopServices.getUserHomeDir() : request.getSessionHomeDir();
    }

}
