package com.mathworks.matlabserver.internalservices.file;

import com.mathworks.matlabserver.internalservices.message.MessageService;

/**
 * The message service that answers the file sharing requests. In a chain it must come before the
 * ComputeService.
 */
public interface SharedDirectoryService extends MessageService {
}
