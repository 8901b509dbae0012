/*
 * Builds the reply to a status call by reading the current state from the singleton
 * ExecutionStateMonitor. It copies the busy flag and interpreted status into a StatusPayload and
 * wraps the payload under a response name derived from the call id.
 */
package com.mathworks.matlabserver.workercommon.handler;

import com.mathworks.cosg.CosgMessageHandler;
import com.mathworks.cosg.CosgResponseWrapper;
import com.mathworks.matlabserver.workercommon.cosg.response.NamedResponseWrapper;
import com.mathworks.matlabserver.workercommon.desktopservices.eval.ExecutionState;
import com.mathworks.matlabserver.workercommon.desktopservices.eval.ExecutionStateMonitor;

// Answers status requests with the current execution state of MATLAB.
public class StatusMessageHandler implements CosgMessageHandler {
    
    public CosgResponseWrapper createStatusResponse(String callId, StatusRequest request) {
       
        StatusPayload payload = new StatusPayload();
       
        ExecutionState executionState = ExecutionStateMonitor.getInstance().getState();
       
        payload.setMatlabBusy(executionState.isMatlabBusy());
        payload.setInterpretedStatus(executionState.getInterpretedStatus());
       
        // The name is the call id with Response appended, so call id status gives statusResponse.
        CosgResponseWrapper response =
                new NamedResponseWrapper(callId + "Response", payload);
       
        return response;
    
    }

    @Override
    public CosgResponseWrapper handle(String callId, Object payload) {
        // A payload that is not a StatusRequest fails this cast with ClassCastException.
        return createStatusResponse(callId, (StatusRequest)payload);
    }
    
}
