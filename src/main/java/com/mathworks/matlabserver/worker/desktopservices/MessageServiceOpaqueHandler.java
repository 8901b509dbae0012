package com.mathworks.matlabserver.worker.desktopservices;

import com.mathworks.matlabserver.internalservices.opaqueMessageService.OpaqueRequestMessageDO;
import com.mathworks.matlabserver.internalservices.opaqueMessageService.OpaqueResponseMessageDO;

/**
 * Hands a message of the opaque message service to its subscribers.
 */
public interface MessageServiceOpaqueHandler {

    OpaqueResponseMessageDO handleOpaqueRequest(OpaqueRequestMessageDO requestMessageDO);
}
