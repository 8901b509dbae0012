package com.mathworks.matlabserver.internalservices.eval;

import com.mathworks.matlabserver.internalservices.message.MessageService;

/**
 * Service that implements the eval() command
 */
public interface EvalService extends MessageService {
}
