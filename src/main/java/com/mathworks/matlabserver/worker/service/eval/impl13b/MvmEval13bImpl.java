/*
 * Runs client authoring evals on MATLAB and packs the captured results into a response. At
 * construction, listeners are registered with the MVM event manager for prompt changes, typo
 * suggestions and sink text, while two bounded writers take the eval's output and error.
 * authoringEval runs one call at a time per instance: it clears this state and starts the eval
 * through runAsyncEval. It then waits on a semaphore released by a prompt change or by the eval's
 * completion, flushes pending interpreter events and passes everything to buildResponse.
 */
package com.mathworks.matlabserver.worker.service.eval.impl13b;

import com.mathworks.jmi.typocorrection.TypoSuggestionEvent;
import com.mathworks.matlabserver.internalservices.eval.EvalRequestMessageDO;
import com.mathworks.matlabserver.internalservices.eval.EvalResponseMessageDO;
import com.mathworks.matlabserver.internalservices.faults.FaultUtils;
import com.mathworks.matlabserver.internalservices.faults.MessageFaultDO;
import com.mathworks.matlabserver.workercommon.client.ClientContextInfo;
import com.mathworks.matlabserver.workercommon.util.ConcurrencyCheck;
import com.mathworks.matlabserver.workercommon.util.MatlabFactory;
import com.mathworks.mvm.eventmgr.EventMgr;
import com.mathworks.mvm.eventmgr.SinkTextEvent;
import com.mathworks.mvm.eventmgr.prompt.IqmInputRequestEvent;
import com.mathworks.mvm.exec.MatlabEvalRequest;
import com.mathworks.services.SystemServices;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

public class MvmEval13bImpl extends AbstractMvmEvalBase {

    private static final Logger logger = Logger.getLogger(MvmEval13bImpl.class.getName());
    /**
     * Shared by every authoring eval on this instance and reset in finally after each one, so
     * output from one eval does not carry into the next response.
     */
    private final BoundedStringWriter outputListener = new BoundedStringWriter();
    private final BoundedStringWriter errorListener = new BoundedStringWriter();
    private final MvmIqmInputListener promptListener = new MvmIqmInputListener();
    private final MvmSuggestListener suggestListener = new MvmSuggestListener();
    private final MvmSinkTextListener sinkTextListener = new MvmSinkTextListener();
    private final TimeUnit timeUnit = TimeUnit.SECONDS;
    /**
     * Serializes authoringEval calls, since all of them share the listeners and writers above.
     */
    private final Object lock = new Object();
    /**
     * Set by clc() and reported with the next authoring response, which takes and resets it
     * under clearLock.
     */
    private boolean clearPending = false;
    private final Object clearLock = new Object();

    protected static boolean specialDebuggingEnabled = false;
    public static void setSpecialDebuggingEnabled(boolean specialDebuggingEnabled) {
        MvmEval13bImpl.specialDebuggingEnabled = specialDebuggingEnabled;
    }

    public MvmEval13bImpl() {
        this(true);
    }

    /**
     * includeSinkText decides whether sink text publishing is enabled and its listener registered;
     * pass the same value to unregisterMVMListeners.
     */
    public MvmEval13bImpl(boolean includeSinkText) {
        registerMvmListeners(includeSinkText);
    }

    @Override
    public EvalResponseMessageDO authoringEval(final EvalRequestMessageDO evalRequest) {

        // The single permit is taken before the eval starts, so the later wait returns only once
        // the prompt listener or the completion task releases it.
        final Semaphore semaphore = new Semaphore(1);
        final String uuid = evalRequest.getUuid();
        final String mcode = evalRequest.getMcode();
        final MatlabEvalRequest request = new MatlabEvalRequest(mcode, outputListener, errorListener);
        request.setExternal(true);
        EvalResponseMessageDO evalResponse;

        ConcurrencyCheck.getInstance().checkIsNotMatlabThread();

        synchronized (lock) {
            try {

                // A size is sent when either dimension is positive; zero in both keeps the current
                // window size.
                if ((evalRequest.getHeight() > 0) || (evalRequest.getWidth() > 0)) {
                    matlab.setWindowSize(evalRequest.getHeight(), evalRequest.getWidth());
                }

                // Prepared before the eval is submitted, so a prompt change or suggestion from
                // this eval is not missed or mixed with one from an earlier eval.
                promptListener.setSemaphore(semaphore);
                suggestListener.clearSuggestion();
                sinkTextListener.clearBuffer();
                semaphore.acquire();
                final ClientContextInfo info = new ClientContextInfo();
                info.setClientUsingStreamingEval(false);

                runAsyncEval(request, info, semaphore);

                // The smaller of the request timeout and evalTimeoutSeconds: a request of 60 with
                // a limit of 30 gives 30, and a request timeout of 0 gives 0, which waits with no
                // limit below.
                final long timeout = evalRequest.getTimeout() < evalTimeoutSeconds ?
                        evalRequest.getTimeout() : evalTimeoutSeconds;
                if (timeout > 0) {
                    if (!semaphore.tryAcquire(timeout, timeUnit)) {
                        logger.info("Waited for " + timeout + " seconds.");
                        // With a timeout of 30 the text ends "longer than 30 seconds are not
                        // supported for this product offering.", because the unit and the trailing
                        // phrase are lower-cased together.
                        String message = "MATLAB operation interrupted. Operation(s) taking longer than " +
                                timeout + " " + (StringUtils.lowerCase(timeUnit.toString() +
                                " are not supported for this product offering."));
                        throw new TimeoutException(message);
                    }
                } else {
                    semaphore.acquire();
                }

                // Waits until MATLAB is idle, or a stop is requested, before the listener buffers
                // are read.
                MvmUtils.synchronousFlushPendingInterpreterEvents();
                String output = outputListener.getBuffer().toString();
                String errorText = errorListener.getBuffer().toString();
                String suggestion = suggestListener.getSuggestion();
                String sinkText = sinkTextListener.getBuffer();
                boolean truncated = sinkTextListener.isTruncated() || outputListener.wasTruncated() || errorListener.wasTruncated();

                evalResponse = buildResponse(uuid, promptListener.getPromptType(), output, errorText, sinkText,
                        suggestion, takeClearPending(), truncated);
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Error", e);

                // Only a timeout interrupts the interpreter; other failures just become an error
                // response.
                if (FaultUtils.isTimeoutException(e)) {
                    logger.info("TimeoutException caught, MATLAB interpreter will be interrupted.");
                    interruptInterpreter();
                }

                evalResponse = createResponseFromException(uuid, e);
            } finally {
                // Detaching the semaphore stops prompt changes after this eval from releasing it;
                // the writers are then reset for the next eval.
                promptListener.setSemaphore((Semaphore) null);
                semaphore.release();
                outputListener.reset();
                errorListener.reset();
            }
        }

        if (specialDebuggingEnabled) {
            System.out.println("EvalRequest: " + evalRequest.getMcode());
            System.out.println("EvalResponse: " + evalResponse.getResponseStr());
        }

        return evalResponse;
    }

    /**
     * Must get the same includeSinkText as the constructor, otherwise sink text publishing and its
     * listener stay active.
     */
    public void unregisterMVMListeners(boolean includeSinkText) {
        final EventMgr eventMgr = MatlabFactory.getMVM().getEventMgr();
        eventMgr.removeMvmListener(promptListener, IqmInputRequestEvent.class);
        eventMgr.removeMvmListener(suggestListener, TypoSuggestionEvent.class);
        if (includeSinkText) {
            SystemServices.disableSinkTextEventPublishing();
            eventMgr.removeMvmListener(sinkTextListener, SinkTextEvent.class);
        }
    }

    private void registerMvmListeners(boolean includeSinkText) {
        final EventMgr eventMgr = MatlabFactory.getMVM().getEventMgr();
        eventMgr.addMvmListener(promptListener, IqmInputRequestEvent.class);
        eventMgr.addMvmListener(suggestListener, TypoSuggestionEvent.class);
        if (includeSinkText) {
            SystemServices.enableSinkTextEventPublishing();
            eventMgr.addMvmListener(sinkTextListener, SinkTextEvent.class);
        }
    }

    /**
     * After the interrupt, an empty eval is run synchronously through executionEval, which returns
     * only once the MVM executor has processed it.
     */
    private void interruptInterpreter() {
        interruptService.interrupt();
        final EvalRequestMessageDO evalRequest = new EvalRequestMessageDO();
        evalRequest.setMcode("");
        executionEval(evalRequest);
    }

    protected EvalResponseMessageDO buildResponse(final String uuid, final int promptType,
                                                  final String result, final String error,
                                                  final String sinkText, final String suggestion,
                                                  boolean clearCommandWindow, boolean truncated) {
        final EvalResponseMessageDO evalResponse = new EvalResponseMessageDO();
        evalResponse.setUuid(uuid);
        // Whitespace-only error text does not flag an error, though it still goes into the
        // response string.
        evalResponse.setError(isError(error));
        evalResponse.setPromptType(promptType);
        evalResponse.setClearCommandWindow(clearCommandWindow);

        String stdOutput = "";
        if (StringUtils.isNotEmpty(result)) {
            stdOutput = truncateResult(evalResponse, result);
        }

        evalResponse.setResponseStr(EvalResponseStrings.buildResponseString(stdOutput, error, sinkText, suggestion));
        
        if (truncated) {
            // Truncation is reported as a fault on a response that still carries the kept text and
            // the normal error flag.
            evalResponse.setFault(new MessageFaultDO("ComputeService.EvalTruncateResultWarning"));
        }
        
        return evalResponse;
    }

    @Override
    public void clc() {
        synchronized (clearLock) {
            // Held until the next authoringEval response, whose clearCommandWindow is true once
            // and false again after that.
            clearPending = true;
        }
        outputListener.reset();
    }

    /**
     * Reads and resets in one step under clearLock, so each clc is reported in exactly one
     * response.
     */
    private boolean takeClearPending() {
        synchronized (clearLock) {
            final boolean pending = clearPending;
            clearPending = false;
            return pending;
        }
    }
}
