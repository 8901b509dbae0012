package com.mathworks.matlabserver.internalconnector.worker;

import com.mathworks.jmi.MatlabMCR;
import com.mathworks.matlabserver.internalservices.eval.EvalRequestMessageDO;
import com.mathworks.matlabserver.internalservices.eval.EvalResponseMessageDO;
import com.mathworks.matlabserver.internalservices.faults.MessageFaultDO;
import com.mathworks.matlabserver.workercommon.desktopservices.eval.AbstractEval;
import com.mathworks.matlabserver.workercommon.desktopservices.eval.SimpleEvalCompletionObserver;
import com.mathworks.matlabserver.workercommon.desktopservices.eval.EvalStopFlag;
import com.mathworks.matlabserver.workercommon.util.ConcurrencyCheck;
import com.mathworks.matlabserver.workercommon.util.MatlabFactory;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

/**
 * Eval Connector implementation.
 *
 */
public final class EvalConnectorImpl extends AbstractEval {

    private static final Logger logger = Logger.getLogger(EvalConnectorImpl.class.getName());
    private final MatlabMCR matlabMcr = MatlabFactory.getMCR();

    @Override
    public EvalResponseMessageDO authoringEval(final EvalRequestMessageDO request) {
        return executionEval(request);
    }

    @Override
    public EvalResponseMessageDO executionEval(final EvalRequestMessageDO request) {
        // This method blocks until work queued to MATLAB finishes, so running it on the MATLAB
        // thread would wait on itself.
        ConcurrencyCheck.getInstance().checkIsNotMatlabThread();

        final String mcode = request.getMcode();
        logger.finer("doSynchronousEval: " + mcode);

        EvalResponseMessageDO response = null;

        Object[] sizeHolder = null;

        // One permit, passed back and forth: taken here, released by WindowSizeFetcher, taken
        // again, then released when the eval completes.
        final Semaphore semaphore = new Semaphore(1);
        final SimpleEvalCompletionObserver observer = new SimpleEvalCompletionObserver();
        observer.setFirstMutex(semaphore);

        try {

            // Takes the only permit so the tryAcquire loop below waits for WindowSizeFetcher to
            // release it.
            semaphore.acquire();
            sizeHolder = new Object[1];
            final WindowSizeFetcher windowSizeFetcher = new WindowSizeFetcher(this, sizeHolder, semaphore);

            matlabMcr.whenMatlabIdle(windowSizeFetcher);

            // Polls every 1000 microseconds (1 ms); the loop also ends when an interrupt is
            // requested, even if the fetch has not finished.
            boolean fetched = false;
            while (EvalStopFlag.interruptRequested == false && (fetched = semaphore.tryAcquire(1000, TimeUnit.MICROSECONDS)) == false) {

            }
            if (!fetched) {
                semaphore.acquire();
            }

            // Arguments are height first, then width.
            matlabMcr.setWindowSize(request.getHeight(), request.getWidth());

            matlabMcr.eval(mcode, observer);

            //Use the mutex to block us until the eval is done
            semaphore.acquire();

            // Restores the saved size: element 1 goes in as height and element 0 as width. If the
            // fetch failed, sizeHolder[0] is null and this throws, which is rethrown as
            // IllegalStateException.
            matlabMcr.setWindowSize((int) ((double[]) sizeHolder[0])[1], (int) ((double[]) sizeHolder[0])[0]);

            response = new EvalResponseMessageDO();
            response.setError(observer.isError());
            // Force the update flag to true since we are performing a synchronous call
            response.setUpdate(true);
            response.setUuid(request.getUuid());
            // Sync EVAL output are never interactive
            response.setPromptType(0);

            // Truncate the evaluation result to 550 rows.
            int truncatedOutputRows = 550;

            final String truncatedOutput = truncateOutput(response, observer.getResult(), truncatedOutputRows, request.getWidth());
            response.setResponseStr(truncatedOutput);

        } catch (final Exception e) {
            throw new IllegalStateException(e);
        } finally {
            // Always returns the permit, including on exceptions.
            semaphore.release();
        }
        return response;
    }

    /**
     * Performs a truncation of the provided output. The truncation takes into account the total number of characters.
     * This means that the final result may be for example only 20 lines.
     * @param response Response on which a warning fault is set when the output is truncated.
     * @param output String representing the output that is to be truncated.
     * @param rows Represents the total number of rows that must be displayed.
     * @param width Represents the width of the buffer in characters.
     * @return Truncated value of the provided "output" parameter.
     */
    public String truncateOutput(final EvalResponseMessageDO response, String output, int rows, int width) {
        final String newline = "\n";
        final int notFound = -1;
        // If the width of the buffer is greater than 0 then we can compute the total
        // number of characters contained into the given rows. Otherwise a fixed limit
        // of 44000 characters (80 characters for each of 550 rows) is used.
        int characters = width > 0 ? Math.abs(rows * width) : 4000 * 11;
        final String warningMessage = "The output has been truncated.";
        final String warningKey = "ComputeService.EvalTruncateResultWarning";

        // Truncate the string based on the number of characters.
        if (output.length() > characters) {
            // Truncation shows the most recent output.
            // Keep only the end of the string.
            output = output.substring(output.length() - characters);
            response.setFault(new MessageFaultDO(warningKey, warningMessage));
        }

        // Walks backwards counting newlines. Example: "a\nb\nc" with rows 1 finds newlines at 3
        // and then 1, stops with pos 1 and returns "b\nc".
        int lastIndexOf, n = 0, pos = output.length();
        while (true) {

            // Pre-decrement starts the search before the newline just found; without it the same
            // index would be found forever.
            lastIndexOf = output.lastIndexOf(newline, --pos);
            pos = lastIndexOf;

            // With no newline left, pos is -1 and the whole output is returned; empty output also
            // ends here.
            if (lastIndexOf == notFound) {
                // Stop and do not truncate if there are fewer lines than what needs to be filtered.
                break;
            }

            // Cut the number of lines if greater than the expected value.
            if ((n+1) > rows) {
                response.setFault(new MessageFaultDO(warningKey, warningMessage));
                break;
            }

            n++;

        }

        // Ignores backwards the position of the last found new line character to get the
        // position of the character immediately after this one.
        return output.substring(pos + 1);
    }
}
