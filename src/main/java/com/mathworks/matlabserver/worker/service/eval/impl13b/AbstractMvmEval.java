/*
 * Runs MATLAB code through the MVM executor in two ways for subclasses. executionEval submits a
 * request, blocks on its future, then builds a response from the captured output or error text.
 * executeAsyncEval installs the client context, submits the request and hands the future to a
 * pooled daemon thread. That thread waits for the eval, clears the context and releases the
 * caller's semaphore. The caller acquires that semaphore before the call and waits on it
 * afterwards to learn when the eval ended.
 */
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
import com.mathworks.mvm.exec.FutureResult;
import com.mathworks.mvm.exec.MatlabEvalRequest;

import java.io.StringWriter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadFactory;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

public abstract class AbstractMvmEval extends AbstractEval {
    private static final Logger logger = Logger.getLogger(AbstractMvmEval.class.getName());

    /**
     * A cached pool gives each pending async eval its own waiting thread; the threads are daemons,
     * so a wait on an eval that never ends does not keep the JVM alive.
     */
    private final ExecutorService executorService = Executors.newCachedThreadPool(new ThreadFactory()
    {
        @Override
        public Thread newThread(final Runnable r)
        {
            final Thread thread = new Thread(r, "abstract mvm eval");
            thread.setDaemon(true);
            return thread;
        }
    });

    @Override
    public EvalResponseMessageDO executionEval(final EvalRequestMessageDO evalRequest) {
        final EvalResponseMessageDO evalResponse = new EvalResponseMessageDO();
        final MVM mvm = MatlabFactory.getMVM();

        // The code below blocks on the MVM future, so the caller is first checked not to be the
        // MATLAB thread.
        ConcurrencyCheck.getInstance().checkIsNotMatlabThread();

        final String mcode = evalRequest.getMcode();

        try {
            final StringWriter evalOutput = new StringWriter();
            final StringWriter evalError = new StringWriter();

            final MatlabEvalRequest mvmRequest = new MatlabEvalRequest(mcode, evalOutput, evalError);
            mvmRequest.setExternal(false);
            // Blocks until the MVM future completes; a failed eval surfaces here as an exception
            // and goes to the catch block.
            mvm.getExecutor().submit(mvmRequest).get();
            // Error text wins over output: output "ans = 3" with error "" gives "ans = 3", but any
            // error text replaces the output entirely.
            evalResponse.setResponseStr((evalError.getBuffer().length() > 0 ? evalError : evalOutput).getBuffer().substring(0));
            evalResponse.setUpdate(true);
            evalResponse.setUuid(evalRequest.getUuid());
            evalResponse.setError(evalError.getBuffer().length() > 0);
        }
        catch (final Exception e) {
            // On this path the response gets a fault and the error flag, but no response string is
            // set.
            logger.log(Level.SEVERE, "Error", e);
            evalResponse.setFault(FaultUtils.create(e));
            evalResponse.setError(true);
        }

        return evalResponse;
    }

    protected void executeAsyncEval(final MatlabEvalRequest request, final ClientContextInfo clientContext, final Semaphore binarySemaphore) {
        request.setSuppressDebugControlOutput(true);

        // 1. Whenever a client submits a request to worker, reset current client context with most recent updates
        // 2. Once asynchronous eval on matlab is finished (successfully or not), clear current client context
        //    - Needs to be done inside callback so that request executes with current client context in scope
        logger.fine("Updating current client context: " + clientContext);
        ClientContext.setCurrentClientContext(clientContext);
        logger.info("Submitting request to MVM  on thread " + Thread.currentThread().getId() + ": " + request.getCommand());
        final MVM mvm = MatlabFactory.getMVM();

        // Submitting returns at once; the future is waited on in the pool, so this method does not
        // block.
        final FutureResult evalFuture = mvm.getExecutor().submit(request);
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    evalFuture.get();
                    logger.info("Eval completed successfully");
                } catch (Exception mee) {
                    logger.warning("Error while waiting for eval to finish: " + mee);
                } finally {
                    // Runs whether the eval succeeded or threw, so the waiting caller is released
                    // in both cases.
                    ClientContext.clearCurrentClientContext();
                    binarySemaphore.release();
                }
            }
        });
    }
    
    protected EvalResponseMessageDO createResponseFromException(String uuid, Exception e) {
        final EvalResponseMessageDO evalMessage = new EvalResponseMessageDO();
        // Unlike the catch path in executionEval, this also sets a response string from FaultUtils
        // and the uuid, so the client can match the failure to its request.
        evalMessage.setResponseStr(FaultUtils.createResponse(e));
        evalMessage.setFault(FaultUtils.create(e));
        evalMessage.setUuid(uuid);
        evalMessage.setError(true);
        return evalMessage;
    }

    /**
     * Determine if what Eval produced in the error standard writer should be dealt with as an error.
     * @param errWriterStr the string containing the text of the standard error stream produced by eval
     * @return true if the Eval.authoring should be treated as an error
     */
    protected boolean isError(String errWriterStr) {
        // Whitespace-only text counts as no error: "\n" gives false here, while the length check
        // in executionEval would report it as an error.
        return StringUtils.isNotBlank(errWriterStr);
    }

}
