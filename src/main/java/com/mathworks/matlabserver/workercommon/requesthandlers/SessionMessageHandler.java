package com.mathworks.matlabserver.workercommon.requesthandlers;

import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;

/**
 * Processes session related message
 */
public interface SessionMessageHandler {

    /**
     * Processes session related message within a message container.
     * 
     * @param messageContainer
     */
    void handleMessages(MessageContainerDO messageContainer);

}
