package com.mathworks.matlabserver.internalservices.file;

/**
 * Marks the messages that the file message service answers.
 */
public interface FileServiceRequest {
}
