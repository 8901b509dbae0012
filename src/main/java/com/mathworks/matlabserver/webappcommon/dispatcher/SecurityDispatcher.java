/*
 * Sends a dispatched message container down one of two paths. Unauthenticated containers go
 * straight to the registered SecurityMessageService, while user containers go through the
 * inherited message chain with the current user's token. Both services are looked up from the
 * registry on every call, so nothing is cached between calls.
 */
package com.mathworks.matlabserver.webappcommon.dispatcher;

import com.mathworks.matlabserver.internalservices.message.MessageServiceChain;
import com.mathworks.matlabserver.internalservices.security.SecurityMessageService;
import com.mathworks.matlabserver.internalservices.security.SecurityService;
import com.mathworks.matlabserver.internalservices.serviceregistry.ServiceRegistryFactory;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;

/**
 * Differs from DispatcherBaseGateway only in where the user token comes from.
 */
public class SecurityDispatcher extends AbstractDispatcher
{
    /**
     * The chain is held by the superclass and used only on the user path.
     */
    public SecurityDispatcher(MessageServiceChain msgChain)
    {
        super(msgChain);
    }

    @Override
    protected MessageContainerDO sendMessagesUnauthenticated(MessageContainerDO messages)
    {
        SecurityMessageService securityMessageImpl = ServiceRegistryFactory.getServiceRegistry().getService(SecurityMessageService.class);
        // The constructor's chain is bypassed here, so the security service alone handles the
        // container.
        return securityMessageImpl.sendMessages(messages);
    }

    @Override
    protected MessageContainerDO sendMessagesAsUser(MessageContainerDO messages)
    {
        // Get the UserToken from the SecurityService
        SecurityService userSecurityService = ServiceRegistryFactory.getServiceRegistry().getService(SecurityService.class);
        // A null user info throws NullPointerException, which dispatch turns into a
        // GeneralServerFault response.
        UserTokenDO userToken = userSecurityService.getUserInfoFromCurrentContext().getUserToken();
        // The token read from the security context is paired with the container before it enters
        // the chain.
        return getMessageChain().sendMessages(userToken, messages);
    }

}
