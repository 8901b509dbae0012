package com.mathworks.matlabserver.worker.service.eval.impl13b;

import com.mathworks.matlabserver.internalservices.eval.EvalRequestMessageDO;
import com.mathworks.matlabserver.internalservices.eval.EvalResponseMessageDO;
import com.mathworks.matlabserver.internalservices.faults.FaultUtils;
import com.mathworks.matlabserver.workercommon.client.ClientContext;
import com.mathworks.matlabserver.workercommon.client.ClientContextInfo;
import com.mathworks.matlabserver.workercommon.desktopservices.eval.AbstractEval;
import com.mathworks.matlabserver.workercommon.util.ConcurrencyCheck;
import com.mathworks.matlabserver.workercommon.util.MatlabFactory;
import com.mathworks.mvm.MVM;
import com.mathworks.mvm.exec.FutureEvalResult;
import com.mathworks.mvm.exec.MatlabEvalRequest;

import java.io.StringWriter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

/**
 * Same eval paths as AbstractMvmEval, but the asynchronous wait is handled by EvalCompletionTask
 * on threads from ExecutorThreadFactory.
 */
public abstract class AbstractMvmEvalBase extends AbstractEval {

    static final Logger logger = Logger.getLogger(AbstractMvmEvalBase.class.getName());

    /**
     * A cached pool of daemon threads; each pending asynchronous eval holds one thread only while
     * it waits on its result.
     */
    private final ExecutorService asyncExecutor = Executors.newCachedThreadPool(new ExecutorThreadFactory(this));

    @Override
    public EvalResponseMessageDO executionEval(final EvalRequestMessageDO evalRequest) {
        final EvalResponseMessageDO evalResponse = new EvalResponseMessageDO();
        final MVM mvm = MatlabFactory.getMVM();

        // Checked before blocking on get() below, which waits until the MVM executor finishes the
        // request.
        ConcurrencyCheck.getInstance().checkIsNotMatlabThread();

        final String mcode = evalRequest.getMcode();

        try {
            final StringWriter evalOutput = new StringWriter();
            final StringWriter evalError = new StringWriter();

            final MatlabEvalRequest mvmRequest = new MatlabEvalRequest(mcode, evalOutput, evalError);
            mvmRequest.setExternal(false);
            mvm.getExecutor().submit(mvmRequest).get();
            // When error text is present, it is returned instead of the output.
            evalResponse.setResponseStr((evalError.getBuffer().length() > 0 ? evalError : evalOutput).getBuffer().substring(0));
            evalResponse.setUpdate(true);
            evalResponse.setUuid(evalRequest.getUuid());
            // This is a length test, so whitespace-only error text counts as an error here, unlike
            // isError.
            evalResponse.setError(evalError.getBuffer().length() > 0);
        }
        catch (Exception e) {
            logger.log(Level.SEVERE, "Error", e);
            evalResponse.setFault(FaultUtils.create(e));
            evalResponse.setError(true);
        }

        return evalResponse;
    }

    /**
     * Returns once the request is queued. The caller waits on semaphore, which EvalCompletionTask
     * releases when the eval ends, whether it succeeded or not.
     */
    protected void runAsyncEval(final MatlabEvalRequest request, final ClientContextInfo info, final Semaphore semaphore) {
        request.setSuppressDebugControlOutput(true);

        // 1. Whenever a client submits a request to worker, reset current client context with most recent updates
        // 2. Once asynchronous eval on matlab is finished (successfully or not), clear current client context
        //    - Needs to be done inside callback so that request executes with current client context in scope
        logger.fine("Updating current client context: " + info);
        // Set here on the submitting thread and cleared by the completion task.
        ClientContext.setCurrentClientContext(info);
        logger.info("Submitting request to MVM  on thread " + Thread.currentThread().getId() + ": " + request.getCommand());
        final MVM mvm = MatlabFactory.getMVM();

        final FutureEvalResult evalFuture = mvm.getExecutor().submit(request);
        asyncExecutor.submit(new EvalCompletionTask(this, evalFuture, semaphore));
    }
    
    protected EvalResponseMessageDO createResponseFromException(String uuid, Exception e) {
        final EvalResponseMessageDO evalResponse = new EvalResponseMessageDO();
        evalResponse.setResponseStr(FaultUtils.createResponse(e));
        evalResponse.setFault(FaultUtils.create(e));
        evalResponse.setUuid(uuid);
        evalResponse.setError(true);
        return evalResponse;
    }

    /**
     * Determine if what Eval produced in the error standard writer should be dealt with as an error.
     * @param errWriterStr the string containing the text of the standard error stream produced by eval
     * @return true if the Eval.authoring should be treated as an error
     */
    protected boolean isError(String errWriterStr) {
        // Blank error text, including whitespace only, is not an error.
        return StringUtils.isNotBlank(errWriterStr);
    }

}
