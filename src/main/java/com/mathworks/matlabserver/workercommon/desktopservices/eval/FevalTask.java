/*
 * Runnable that MATLAB runs through whenMatlabReady to carry out one executionFeval call. It calls
 * mtFeval with the request's filename, arguments and output count and stores the result on the
 * shared response. An exception becomes a MATLAB.CodeError fault instead.
 */
package com.mathworks.matlabserver.workercommon.desktopservices.eval;

import com.mathworks.jmi.MatlabMCR;
import com.mathworks.matlabserver.internalservices.faults.MessageFaultDO;
import com.mathworks.matlabserver.worker.desktopservices.FevalRequestMessageDO;
import com.mathworks.matlabserver.worker.desktopservices.FevalResponseMessageDO;

import java.util.concurrent.Semaphore;

class FevalTask implements Runnable {

    final FevalRequestMessageDO request;
    final FevalResponseMessageDO response;
    final Semaphore semaphore;
    final AbstractEval eval;


    FevalTask (AbstractEval eval, FevalRequestMessageDO request,
                                    FevalResponseMessageDO response, Semaphore semaphore) {
        this.eval = eval;
        this.request = request;
        this.response = response;
        this.semaphore = semaphore;
    }

    @Override
    public void run() {
        try {
            Object results = MatlabMCR.mtFeval(request.getFilename(), request.getArgin(), request.getNargout());
            response.setResponse(results);
        } catch (Exception ex) {
            response.setError(true);
            response.setFault(new MessageFaultDO("MATLAB.CodeError", ex.getMessage()));
        } finally {
            // Released in every case, so the thread waiting in executionFeval always wakes, even
            // after a failure.
            semaphore.release();
        }
    }
}
