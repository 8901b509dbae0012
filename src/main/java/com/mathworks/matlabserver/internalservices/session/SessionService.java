package com.mathworks.matlabserver.internalservices.session;

import com.mathworks.matlabserver.internalservices.message.MessageService;

/**
 * The message service that answers the session requests (new, load, save, list, delete, last used).
 * In a chain it must come before the ComputeService.
 */
public interface SessionService extends MessageService {
}
