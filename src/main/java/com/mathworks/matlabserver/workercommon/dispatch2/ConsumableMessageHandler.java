/*
 * Contract for a handler that processes one message container.
 */
package com.mathworks.matlabserver.workercommon.dispatch2;

import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;

public interface ConsumableMessageHandler {
    void handleMessage(MessageContainerDO mcdo);
}
