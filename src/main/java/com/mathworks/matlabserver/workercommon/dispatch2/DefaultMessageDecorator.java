/*
 * Appends the shared service messages from MessageSupport to a container unless it is of internal
 * origin.
 */
package com.mathworks.matlabserver.workercommon.dispatch2;

import com.mathworks.matlabserver.internalservices.message.MessageContainerUtil;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;
import com.mathworks.matlabserver.workercommon.dispatch.MessageSupport;

/** Adds the default messages to containers that did not originate internally. */
public class DefaultMessageDecorator implements MessageDecorator {

    @Override
    public void decorate(MessageContainerDO mcdo) {
        // Containers of internal origin are left unchanged; every other container gets the full
        // set appended.
        if (!MessageContainerUtil.isInternalOrigin(mcdo))
            mcdo.addAllMessages(MessageSupport.getServiceMessages());
    }
}
