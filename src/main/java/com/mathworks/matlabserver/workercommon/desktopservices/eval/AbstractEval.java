/*
 * Shared base for the eval services that run MATLAB functions from a non-MATLAB thread and block
 * until they finish. Each feval queues a task with whenMatlabReady and gives it a one-permit
 * semaphore that the caller has already drained. The task releases the permit when it is done. The
 * caller waits on that permit with a timeout or, when no timeout is given, in a 1 ms polling loop
 * that also ends when EvalStopFlag is set. The task writes into the same response object that the
 * caller returns.
 */
package com.mathworks.matlabserver.workercommon.desktopservices.eval;

import com.mathworks.jmi.MatlabMCR;
import com.mathworks.matlabserver.internalservices.eval.EvalResponseMessageDO;
import com.mathworks.matlabserver.internalservices.eval.FEvalOpaqueRequestMessageDO;
import com.mathworks.matlabserver.internalservices.eval.FEvalOpaqueResponseMessageDO;
import com.mathworks.matlabserver.internalservices.faults.FaultUtils;
import com.mathworks.matlabserver.internalservices.faults.MessageFaultDO;
import com.mathworks.matlabserver.internalservices.serviceregistry.ServiceRegistryFactory;
import com.mathworks.matlabserver.worker.desktopservices.Eval;
import com.mathworks.matlabserver.worker.desktopservices.FevalRequestMessageDO;
import com.mathworks.matlabserver.worker.desktopservices.FevalResponseMessageDO;
import com.mathworks.matlabserver.worker.desktopservices.Interrupt;
import com.mathworks.matlabserver.worker_config_management.MatlabServerConfigFactory;
import com.mathworks.matlabserver.workercommon.client.ClientContext;
import com.mathworks.matlabserver.workercommon.client.ClientContextInfo;
import com.mathworks.matlabserver.workercommon.desktopservices.InterruptImpl;
import com.mathworks.matlabserver.workercommon.util.ConcurrencyCheck;
import com.mathworks.matlabserver.workercommon.util.MatlabFactory;

import java.util.Arrays;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AbstractEval implements Eval {

    /**
     * Matches one whole warning about a function in a shadow folder having a builtin's name,
     * including an optional trailing whitespace character and newline, so removing it leaves no
     * blank line.
     */
    private static final Pattern shadowWarningPattern = Pattern.compile("Warning:\\sFunction.*?m(\\\\|/).*?(\\\\|/)shadow(\\\\|/).*?has\\sthe\\ssame\\sname\\sas\\sa\\sMATLAB\\sbuiltin\\.\\sWe\\ssuggest\\syou\\srename\\sthe\\sfunction\\sto\\savoid\\sa\\spotential\\sname\\sconflict\\.\\s?\\n?");
    static final Logger logger = Logger.getLogger(AbstractEval.class.getName());
    protected final MatlabMCR matlab = MatlabFactory.getMCR();

    /**
     * Read once at construction. Zero or less turns off the upper limit that opaqueFeval places on
     * request timeouts.
     */
    protected final long evalTimeoutSeconds = MatlabServerConfigFactory.getConfig().getMvmEvalRequestTimeout();

    protected final Interrupt interruptService;

    /**
     * Falls back to a locally created InterruptImpl when the registry has no Interrupt service, so
     * interruptService is never null.
     */
    protected AbstractEval() {
        Interrupt service = ServiceRegistryFactory.getServiceRegistry().getService(Interrupt.class);
        if (service != null) {
            interruptService = service;
        } else {
            logger.warning("Interrupt service in RegistryService was null. Creating Interrupt impl of class: " + InterruptImpl.class.getName());
            interruptService = new InterruptImpl();
        }
    }

    public void clc() {
        // do nothing
    }

    @Override
    public FEvalOpaqueResponseMessageDO opaqueFeval(FEvalOpaqueRequestMessageDO request) {
        FEvalOpaqueResponseMessageDO response = new FEvalOpaqueResponseMessageDO();
        response.setUuid(request.getUuid());
        long timeoutMillis = request.getTimeoutMs();

        logger.info("Doing feval with timeout of " + timeoutMillis + "ms : " + request.getFunction() + "(" + Arrays.deepToString(request.getArguments()) + ")");
        // For example, a limit of 60 seconds allows up to 60000 ms, and a request for 90000 ms
        // gets a Request.InvalidMessage fault and never reaches MATLAB. A timeout of zero or less
        // passes this check.
        if (evalTimeoutSeconds > 0 && timeoutMillis > TimeUnit.SECONDS.toMillis(evalTimeoutSeconds)) {
            // If the specified timeout is greater than the max allowed mvmEvalRequestTimeout
            // then return with error without sending request to MCR
            MessageFaultDO fault = new MessageFaultDO();
            fault.setMessage("Unsupported timeout specified, must be less than " + evalTimeoutSeconds + " seconds");
            fault.setFaultCode("Request.InvalidMessage");
            response.setFault(fault);
            response.setError(true);
        } else {
            runOpaqueFeval (request, response);
        }
        return response;
    }

    private void runOpaqueFeval(FEvalOpaqueRequestMessageDO request,
                               FEvalOpaqueResponseMessageDO response) {
        // Checked first because this thread blocks until a task that MATLAB runs releases the
        // semaphore.
        ConcurrencyCheck.getInstance().checkIsNotMatlabThread();
        Semaphore semaphore = new Semaphore(1);
        long timeout = request.getTimeoutMs();
        TimeUnit timeoutUnits = TimeUnit.MILLISECONDS;

        try {
            // Takes the only permit, so the later tryAcquire succeeds only after OpaqueFevalTask
            // releases it.
            semaphore.acquire();

            ClientContextInfo clientContextInfo = new ClientContextInfo();
            clientContextInfo.setClientUsingStreamingEval(false);
            logger.info("Updating current client context: " + clientContextInfo);

            // Set before dispatch and cleared in the finally block, whatever the outcome.
            ClientContext.setCurrentClientContext(clientContextInfo);

            dispatchWhenMatlabReady(request, response, semaphore);
            
            // With no positive timeout, the loop polls every 1 ms (1000 microseconds) and stops
            // when the task finishes or the stop flag is set. If the stop flag ends it, the
            // response comes back without a fault.
            if (timeout <= 0) {
                // Busy wait until the stop flag is set or the feval has finished
                while (!EvalStopFlag.interruptRequested && !semaphore.tryAcquire(1000, TimeUnit.MICROSECONDS)) {
                    //Busy waiting
                }
            } else if (!semaphore.tryAcquire(timeout, timeoutUnits)) {
                // The fault is set before the interrupt, and OpaqueFevalTask only sets its own
                // fault when none is present, so its exception handler does not replace this
                // timeout fault.
                logger.severe("Feval timed out after " + timeout + " ms");

                MessageFaultDO fault = new MessageFaultDO();
                fault.setMessage("FEval timed out after " + timeout + " milliseconds");
                fault.setFaultCode("Request.Timeout");
                response.setFault(fault);
                response.setError(true);

                // Interrupt the MCR processing we just timed out on.
                interruptService.interrupt();
            }
        } catch (InterruptedException e) {
            logger.severe("Thread interrupted while doing feval: " + e);
            response.setFault(FaultUtils.create(e));
            response.setError(true);
        } finally {
            ClientContext.clearCurrentClientContext();
        }
    }
    
    private void dispatchWhenMatlabReady(FEvalOpaqueRequestMessageDO request,
            FEvalOpaqueResponseMessageDO response, Semaphore semaphore) {
    	matlab.whenMatlabReady(new OpaqueFevalTask(this, request, response, semaphore));
    }
    
    /**
     * Lets OpaqueFevalTask keep a fault already placed on the response instead of replacing it.
     */
    boolean hasFault(FEvalOpaqueResponseMessageDO response) {
        return response.getFault() != null;
    }    	

	@Override
	public FevalResponseMessageDO executionFeval(FevalRequestMessageDO request) {
		ConcurrencyCheck.getInstance().checkIsNotMatlabThread();
        FevalResponseMessageDO response = new FevalResponseMessageDO();
        response.setUuid(request.getUuid());
        try {
            Semaphore semaphore = new Semaphore(1);
            semaphore.acquire();
            matlab.whenMatlabReady(new FevalTask(this, request, response, semaphore));

            // Unlike opaqueFeval, a timeout here only marks the response as an error. It sets no
            // fault and does not interrupt MATLAB.
            if (request.getTimeoutMs() > 0) {
                if (!semaphore.tryAcquire(request.getTimeoutMs(), TimeUnit.MILLISECONDS)) {
                    logger.severe("feval timeout: " + request.toString());
                    response.setError(true);
                }
            } else {
                // Busy wait until the stop flag is set or the feval has finished
                while (!EvalStopFlag.interruptRequested && !semaphore.tryAcquire(1000, TimeUnit.MICROSECONDS)) {
                    //Busy waiting
                }
            }

        } catch (Exception ex) {
            // Any exception while queueing or waiting becomes a MATLAB.CodeError fault carrying
            // the exception message.
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            response.setError(true);
            response.setFault(new MessageFaultDO("MATLAB.CodeError", ex.getMessage()));
        }
        return response;
	}

	/**
	 * Keeps the tail of the output: first the last 44000 characters, then only the lines after the
	 * 551st newline from the end. It sets an EvalTruncateResultWarning fault whenever either limit
	 * cuts text. The result must be non-null.
	 */
	public String truncateResult(EvalResponseMessageDO response, String result) {
		String newline = "\n";
		int newlineIndex = -1;

		// If the amount of output is very large, truncate it to the last 44000 characters
		int numBytesAllowed = 44000;
		if (result.length() > numBytesAllowed) {
			result = result.substring(result.length() - numBytesAllowed);
			
			// Add the warning and return the response.
			MessageFaultDO fault = new MessageFaultDO(
					"ComputeService.EvalTruncateResultWarning");
			response.setFault(fault);
		}

		// Otherwise, check the number of lines being returned.
		int numLinesAllowed = 550;

		int linesContained = 0;
		int i = result.length() - 1;
		// Scans backwards for newlines. With 600 newlines, the 551st from the end stops the loop
		// with i at its index, and the substring after it holds 550 newlines. With 550 or fewer,
		// lastIndexOf ends at -1 and the whole string is kept, including an empty one.
		while ((i = result.lastIndexOf(newline, i)) != -1) {
			linesContained++;
			if (linesContained > numLinesAllowed) { // Got all that's needed.
				MessageFaultDO fault = new MessageFaultDO(
						"ComputeService.EvalTruncateResultWarning");
				response.setFault(fault);
				break;
			}
			i--;
		}

		// Drop everything up to and including the newline where counting stopped.
		result = result.substring(i + 1);

		return result;
	}

    /**
     * Removes every occurrence of the shadowing warning and returns the rest of the text
     * unchanged.
     */
    public String suppressShadowWarning(final String input) {
        Matcher shadowMatcher = shadowWarningPattern.matcher(input);
        return shadowMatcher.replaceAll("");
    }
}
