/*
 * One method maps an incoming message container to a response container.
 */
package com.mathworks.matlabserver.worker.messageservices;

import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;

public interface WorkerMessageHandler {

    MessageContainerDO handleMessages(MessageContainerDO messageContainerDO);

}
