/*
 * Concrete chain dispatcher. Anonymous messages go to the SecurityMessageService looked up in the
 * service registry. User messages go through the shared message chain, together with the token
 * obtained from the UserManager service.
 */
package com.mathworks.matlabserver.webappcommon.dispatcher;

import com.mathworks.matlabserver.internalservices.message.MessageServiceChain;
import com.mathworks.matlabserver.internalservices.security.SecurityMessageService;
import com.mathworks.matlabserver.internalservices.serviceregistry.ServiceRegistryFactory;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;

public class DispatcherBaseGateway extends AbstractChainDispatcher {

    public DispatcherBaseGateway(MessageServiceChain messageChain) {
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
        // The token is null when no UserManager is registered, and it is passed to the chain as
        // is.
        UserTokenDO utdo = DispatcherUtils.getCurrentUserToken();

        return getMessageChain().sendMessages(utdo, streamlinedMessages);
    }

}
