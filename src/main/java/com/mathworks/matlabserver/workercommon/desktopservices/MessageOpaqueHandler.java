/*
 * Passes an opaque request to whichever message service the factory currently supplies. The
 * asynchronous push service handles it without a reply, so the caller gets an empty response
 * object. The request-response service builds the reply itself. Any other service type leaves the
 * request unhandled and the empty response is returned.
 */
package com.mathworks.matlabserver.workercommon.desktopservices;

import com.mathworks.matlabserver.internalservices.opaqueMessageService.OpaqueRequestMessageDO;
import com.mathworks.matlabserver.internalservices.opaqueMessageService.OpaqueResponseMessageDO;
import com.mathworks.matlabserver.worker.desktopservices.MessageServiceOpaqueHandler;
import com.mathworks.messageservice.MessageServiceFactory;
import com.mathworks.messageservice.MessageServiceOpaque;
import com.mathworks.messageservice.asynchronous.MessageServiceAsyncPushImpl;
import com.mathworks.messageservice.requestresponse.MessageServiceReqRespImpl;

public class MessageOpaqueHandler implements MessageServiceOpaqueHandler {

        @Override
        public OpaqueResponseMessageDO handleOpaqueRequest(OpaqueRequestMessageDO opaqueRequestMessageDO) {
            MessageServiceOpaque service = MessageServiceFactory.getMessageServiceOpaque();
            // Created before the type check so that the push branch and unrecognised services
            // still return a non-null, empty response.
            OpaqueResponseMessageDO responseMessageDO = new OpaqueResponseMessageDO();

            if (service instanceof MessageServiceAsyncPushImpl) {
                ((MessageServiceAsyncPushImpl) service).handleMessage(opaqueRequestMessageDO);
            } else if (service instanceof MessageServiceReqRespImpl) {
                // Replaces the default response with the one the request-response service returns.
                responseMessageDO = ((MessageServiceReqRespImpl) service).handleMessage(opaqueRequestMessageDO);
            }
            return responseMessageDO;
        }
}
