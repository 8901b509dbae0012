/*
 * Answers an eval status request in the request-response model: handle casts the message and calls
 * createResponse, which copies status and interpreted status from the shared EvalStatusMonitor
 * instance into a new EvalStatusResponse and wraps it.
 */
package com.mathworks.matlabserver.workercommon.cosg.evalstatus;

import com.mathworks.cosg.CosgMessageHandler;
import com.mathworks.cosg.CosgResponseWrapper;
import com.mathworks.matlabserver.workercommon.cosg.response.SimpleResponseWrapper;
import com.mathworks.matlabserver.workercommon.desktopservices.eval.EvalStatus;
import com.mathworks.matlabserver.workercommon.desktopservices.eval.EvalStatusMonitor;

/**
 *
 * StatusRequestHandler handles the Eval Status request using
 * the Request-Response model
 */
public class StatusRequestHandler implements CosgMessageHandler {
 
    public CosgResponseWrapper createResponse(String requestName, EvalStatusRequest statusRequest) {

        EvalStatusResponse evalStatusResponse = new EvalStatusResponse();

        EvalStatus evalStatus = EvalStatusMonitor.getInstance().getEvalStatus();
        evalStatusResponse.setStatus(evalStatus.getStatus());
        evalStatusResponse.setInterpretedStatus(evalStatus.getInterpretedStatus());
        
        // The reply is named after the request plus a suffix, so a request named "EvalStatus" gets
        // a reply named "EvalStatusResponse".
        return new SimpleResponseWrapper(requestName + "Response", evalStatusResponse);
    }

    @Override
    public CosgResponseWrapper handle(String requestName, Object requestMessage) {
        // A message of any other type throws ClassCastException here before any status is read.
        return createResponse(requestName, (EvalStatusRequest) requestMessage);
    }
}
