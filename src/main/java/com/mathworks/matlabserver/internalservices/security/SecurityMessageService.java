package com.mathworks.matlabserver.internalservices.security;

import com.mathworks.matlabserver.internalservices.message.MessageService;
import com.mathworks.matlabserver.internalservices.message.MessageServiceNoAuth;

/**
 * Answers the security messages: client type, current user, login, logout and the like. It takes
 * part in the message chain, and also answers messages sent without a user.
 */
public interface SecurityMessageService extends MessageService, MessageServiceNoAuth {
}
