package com.mathworks.matlabserver.connectorcommon.util;

import com.mathworks.matlabserver.internalservices.message.MessageServiceChain;
import com.mathworks.matlabserver.internalservices.message.MessageServiceChainImpl;
import com.mathworks.matlabserver.webappcommon.dispatcher.AuthenticatedDispatcher;
import com.mathworks.matlabserver.webappcommon.dispatcher.ComputeTokenDispatcher;
import com.mathworks.matlabserver.webappcommon.dispatcher.Dispatcher;
import com.mathworks.matlabserver.webappcommon.dispatcher.SecurityContextDispatcher;
import com.mathworks.matlabserver.webappcommon.dispatcher.ValidatingDispatcher;

/**
 * Builds the dispatchers over the message services registered at the time of the call.
 */
public class DispatcherProvider {

    /**
     * @return the chain of the message services now in the service registry
     */
    public static MessageServiceChain getMessageServiceChain() {
        return new MessageServiceChainImpl();
    }

    /**
     * @return validating, compute token, authenticated, then security context dispatch over the
     *         message service chain
     */
    public static Dispatcher getDispatcher() {
        return new ValidatingDispatcher(new ComputeTokenDispatcher(new AuthenticatedDispatcher(
                new SecurityContextDispatcher(getMessageServiceChain()))));
    }
}
