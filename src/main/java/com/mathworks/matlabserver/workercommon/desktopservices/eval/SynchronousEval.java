package com.mathworks.matlabserver.workercommon.desktopservices.eval;

import com.mathworks.jmi.MatlabMCR;
import com.mathworks.matlabserver.internalservices.eval.EvalRequestMessageDO;
import com.mathworks.matlabserver.internalservices.eval.EvalResponseMessageDO;
import com.mathworks.matlabserver.internalservices.faults.MessageFaultDO;
import com.mathworks.matlabserver.workercommon.util.ConcurrencyCheck;
import com.mathworks.matlabserver.workercommon.util.MatlabFactory;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

/**
 * Eval service that evaluates MATLAB code synchronously and waits for its result.
 */
public final class SynchronousEval extends AbstractEval {
	private static final Logger logger = Logger.getLogger(SynchronousEval.class.getName());
    private final MatlabMCR matlabMcr;

    public SynchronousEval() {
        super();
        matlabMcr = MatlabFactory.getMCR();
    }

	@Override
    public EvalResponseMessageDO authoringEval(EvalRequestMessageDO request) {
    	return this.executionEval(request);
    }

	@Override
	public EvalResponseMessageDO executionEval(EvalRequestMessageDO request) {

		ConcurrencyCheck.getInstance().checkIsNotMatlabThread();
        
		final String mcode = request.getMcode();
		logger.info("doSynchronousEval: " + mcode);

		EvalResponseMessageDO response = null;
		Semaphore resultSemaphore = null;
		SimpleEvalCompletionObserver evalObserver = null;

		// One semaphore serves both the window-size query and the eval observer; each acquire
		// waits for the previous step to release.
		resultSemaphore = new Semaphore(1);
		evalObserver = new SimpleEvalCompletionObserver();
		evalObserver.setFirstMutex(resultSemaphore);

		try {
			resultSemaphore.acquire();

			final Object[] winSizeResult = new Object[1];

			// When MATLAB is idle, query the window size.
			matlabMcr.whenMatlabIdle(new WindowSizeQuery(this, winSizeResult, resultSemaphore));

			// Busy wait until the stop flag is set or the window size query has finished
			boolean querySizeDone = false;
			while (!EvalStopFlag.interruptRequested && !(querySizeDone = resultSemaphore.tryAcquire(1000, TimeUnit.MICROSECONDS))) {  };

            // The requested size applies only to this eval. The size read by the query above is
            // restored afterwards.
            matlabMcr.setWindowSize(request.getHeight(), request.getWidth());

			matlabMcr.eval(mcode, evalObserver);

			// Wait for the completion observer to report that the eval has finished, and for the
			// window size query too if the wait above ended before it did.
			resultSemaphore.acquire(querySizeDone ? 1 : 2);

			// 100 columns is the fallback when the request gives no width and MATLAB reports no
			// size.
			int width = (request.getWidth() > 0) ? request.getWidth() : 100;
			// Restore the command window size reported by MATLAB, if any.
			if (winSizeResult[0] != null) {
				// CommandWindowSize arrives as a double[] with the width at index 0 and the height
				// at index 1.
				width = (int) ((double[]) winSizeResult[0])[0];
                int height = (int) ((double[]) winSizeResult[0])[1];
                matlabMcr.setWindowSize(height, width);
			}
			
			response = new EvalResponseMessageDO();
			response.setError(evalObserver.isError());
			response.setUpdate(true);
			response.setUuid(request.getUuid());
			response.setPromptType(0);
			// Uses the request width when it is positive, otherwise the reported or fallback
			// width. For example, 80 columns gives a cap of 550 × 80 = 44000 characters.
			response.setResponseStr(truncateOutput(response, evalObserver.getResult(), 550,
						(request.getWidth() > 0) ? request.getWidth() : width));
		} catch (Exception e) {
			// Any failure, including an interrupted wait, is rethrown unchecked instead of being
			// returned as a fault.
			throw new IllegalStateException(e);
		} finally {
			resultSemaphore.release();
		}

		return response;
	}


	/**
	 * Same tail-keeping rule as truncateResult, but the character cap is max_line × windowWidth
	 * and the fault carries a message.
	 */
	public String truncateOutput(EvalResponseMessageDO response, String output, int max_line, int windowWidth) {
		if (output == null) {
			return "";
		}
		// Truncate at a maximum of max_line lines
		String newline = "\n";
		int newlineIndex = -1;
		// If the amount of output is very large, truncate it to the last max_line * windowWidth characters
		int max_output = Math.abs(max_line * windowWidth);
		if ( output.length() > max_output ) {
			output = output.substring(output.length()-max_output);
			//Add the warning and return the response.
			MessageFaultDO fault = new MessageFaultDO("ComputeService.EvalTruncateResultWarning", "The output has been truncated.");
			response.setFault(fault);
		}
		// Otherwise, check the number of lines being returned.
		int linesContained = 0;
		int i = output.length()-1;
		while ((i = output.lastIndexOf(newline, i)) != -1) {
			linesContained++;
			if (linesContained > max_line) { // Got all that's needed.
				MessageFaultDO fault = new MessageFaultDO("ComputeService.EvalTruncateResultWarning", "The output has been truncated.");
				response.setFault(fault);
				break;
			}
			i--;
		}
		// Drop everything up to and including the newline where counting stopped.
		output = output.substring(i + 1);
		return output;
	}
}
