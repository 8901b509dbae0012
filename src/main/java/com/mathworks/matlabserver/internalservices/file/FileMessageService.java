package com.mathworks.matlabserver.internalservices.file;

import com.mathworks.matlabserver.internalservices.message.MessageService;

/**
 * Answers the file service requests of a message container through the registered FileService.
 */
public interface FileMessageService extends MessageService {
}
