package com.mathworks.matlabserver.workercommon.dispatch2;

import com.mathworks.matlabserver.internalservices.message.MessageApiVersion;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;

/**
 * Brackets the handling of one container: called before the request handlers run and, in a
 * finally block, after they are done.
 */
public interface ResponseHandler {

    void handleMessages(MessageContainerDO mcdo);

    void handleVersionedMessages(MessageContainerDO mcdo, MessageApiVersion version);
}
