/*
 * Concrete chain dispatcher. Anonymous messages go through the registry's SecurityMessageService.
 * User messages go through the shared message chain with the token of the user found in the
 * SecurityService's current context. Its only difference from DispatcherBaseGateway is where the
 * user token comes from.
 */
package com.mathworks.matlabserver.webappcommon.dispatcher;

import com.mathworks.matlabserver.internalservices.message.MessageServiceChain;
import com.mathworks.matlabserver.internalservices.security.SecurityMessageService;
import com.mathworks.matlabserver.internalservices.security.SecurityService;
import com.mathworks.matlabserver.internalservices.serviceregistry.ServiceRegistryFactory;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;

/**
 * Dispatches messages with a current security context. Anonymous messages
 * are given an anonymous context and messages intended for authentication are
 * sent with the current user context.
 */
public class SecurityContextDispatcher extends AbstractChainDispatcher {

    public SecurityContextDispatcher(MessageServiceChain messageChain) {
        super(messageChain);
    }

    @Override
    protected MessageContainerDO sendAnonymous(MessageContainerDO streamlinedMessages) {
        SecurityMessageService securityMessageService =
                ServiceRegistryFactory.getServiceRegistry().getService(SecurityMessageService.class);

        return securityMessageService.sendMessages(streamlinedMessages);
    }

    @Override
    protected MessageContainerDO sendAsUser(MessageContainerDO streamlinedMessages) {
        SecurityService securityService =
                ServiceRegistryFactory.getServiceRegistry().getService(SecurityService.class);
        // This reads the same current-context user info that AuthenticatedDispatcher.isAuthorized
        // checks, and it relies on that user info being present.
        UserTokenDO usertoken = securityService.getUserInfoFromCurrentContext().getUserToken();

        return getMessageChain().sendMessages(usertoken, streamlinedMessages);
    }
}
