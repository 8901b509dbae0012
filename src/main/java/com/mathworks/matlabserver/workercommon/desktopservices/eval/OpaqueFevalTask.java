/*
 * Runnable that performs one opaque feval on the MATLAB thread. It calls mls.internal.fevalJSON
 * with the function name, arguments and output count and stores its single JSON string result on
 * the shared response.
 */
package com.mathworks.matlabserver.workercommon.desktopservices.eval;

import com.mathworks.jmi.MatlabMCR;
import com.mathworks.matlabserver.internalservices.eval.FEvalOpaqueRequestMessageDO;
import com.mathworks.matlabserver.internalservices.eval.FEvalOpaqueResponseMessageDO;
import com.mathworks.matlabserver.internalservices.faults.MessageFaultDO;

import java.util.concurrent.Semaphore;

class OpaqueFevalTask implements Runnable {

    final FEvalOpaqueRequestMessageDO request;
    final FEvalOpaqueResponseMessageDO response;
    final Semaphore semaphore;
    final AbstractEval eval;


    OpaqueFevalTask (AbstractEval eval, FEvalOpaqueRequestMessageDO request,
            FEvalOpaqueResponseMessageDO response, Semaphore semaphore) {
        this.eval = eval;
        this.request = request;
        this.response = response;
        this.semaphore = semaphore;
    }

    @Override
    public void run() {
        try {
            Object o = MatlabMCR.mtFeval("mls.internal.fevalJSON", new Object[]{request.getFunction(), request.getArguments(), request.getNargout()}, 1);
            // A null or non-String result marks the response as an error without adding a fault.
            if (o == null || (o instanceof String == false)) {
                response.setError(true);
            } else {
                String jsonResponse = (String)o;
                response.setResults(jsonResponse);
            }
        } catch (Exception ex) {
            // A fault already on the response, such as the timeout fault set by runOpaqueFeval, is
            // kept rather than replaced.
            if (! eval.hasFault(response)){
                AbstractEval.logger.severe("Error while doing feval: " + ex);
                response.setFault(new MessageFaultDO("MATLAB.CodeError", ex.getMessage()));
                response.setError(true);
            }
        } finally {
            // Always released, so the waiting caller in runOpaqueFeval wakes.
            semaphore.release();
        }
        
    }

}
