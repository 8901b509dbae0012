/*
 * Callback for code that receives messages pushed to it.
 */
package com.mathworks.matlabserver.internalservices.common;

import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;

public interface MessagePushConsumer {

    void handlePushMessage(MessageContainerDO msg);

}
