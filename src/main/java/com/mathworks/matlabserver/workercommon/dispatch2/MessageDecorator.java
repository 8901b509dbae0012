/*
 * Contract for a step that decorates one message container in place.
 */
package com.mathworks.matlabserver.workercommon.dispatch2;

import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;

public interface MessageDecorator {
    void decorate(MessageContainerDO mcdo);
}
