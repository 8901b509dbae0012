package com.mathworks.matlabserver.webappcommon.dispatcher;

import com.mathworks.matlabserver.internalservices.message.MessageServiceChain;
import com.mathworks.matlabserver.internalservices.security.SecurityMessageService;
import com.mathworks.matlabserver.internalservices.serviceregistry.ServiceRegistryFactory;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;

/**
 * An implementation of {@link AbstractDispatcher} that sends unauthenticated
 * messages through the {@link SecurityMessageService} and authenticated
 * messages through the message service chain, using the user token from the
 * UserManager.
 *
 */
public class DispatcherBaseGateway extends AbstractDispatcher
{
	public DispatcherBaseGateway(MessageServiceChain msgChain)
	{
		super(msgChain);
	}

	/**
	 * Implements method to send message unauthenticated.
	 */
	@Override
	protected MessageContainerDO sendMessagesUnauthenticated(MessageContainerDO messages)
	{
		// The service is looked up in the registry on every call. This path does not use the
		// message chain given to the constructor.
		SecurityMessageService securityMessageImpl = (SecurityMessageService) ServiceRegistryFactory.getServiceRegistry().getService(SecurityMessageService.class);
        MessageContainerDO resultContainer = securityMessageImpl.sendMessages(messages);
        return resultContainer;
	}

	/**
	 * Implements method to send message as authenticated user.
	 */
	@Override
	protected MessageContainerDO sendMessagesAsUser(MessageContainerDO messages)
	{
        // Get the user token from the UserManager.
        UserTokenDO userToken = DispatcherResponses.getCurrentUserToken();
        // The token is null when no UserManager is registered, and it is passed to the chain
        // unchanged.
        return getMessageChain().sendMessages(userToken, messages);
	}

}
