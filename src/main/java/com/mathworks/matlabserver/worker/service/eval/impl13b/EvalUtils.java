package com.mathworks.matlabserver.worker.service.eval.impl13b;

import com.mathworks.jmi.MatlabMCR;
import com.mathworks.matlabserver.workercommon.desktopservices.eval.EvalStopFlag;
import com.mathworks.matlabserver.workercommon.util.ConcurrencyCheck;
import com.mathworks.matlabserver.workercommon.util.MatlabFactory;
import com.mathworks.mvm.eventmgr.prompt.InputRequester;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.apache.commons.lang.StringUtils;

public final class EvalUtils {

    private static final String SUGGEST_PREFIX = "Did you mean: ";
    private static final String SUGGEST_POSTFIX = " ?";
    
    /**
     * Construct the EvalResponseString from the passed in data.
     * @param stdOutput the standard output produced by eval
     * @param error the error output produced by eval
     * @param sinktext the sinktext resulting from eval
     * @param suggestion the suggestion associated with the error result of eval
     * @return string that should be the response result of eval, i.e. EvalResponseString
     */
    public static String constructEvalResponseString(String stdOutput, String error, String sinktext, String suggestion) {

        // Parts are joined as output, error, suggestion, sink text, with no separators; null or
        // empty parts are skipped. The suggestion only follows non-empty error text, e.g. "x", "E"
        // and "foo" give "xEDid you mean: foo ?".
        StringBuilder response = new StringBuilder();

        if (StringUtils.isNotEmpty(stdOutput)) {
            response.append(stdOutput);
        }

        if (StringUtils.isNotEmpty(error)) {
            response.append(error);
            if (StringUtils.isNotEmpty(suggestion)) {
                response.append(SUGGEST_PREFIX);
                response.append(suggestion);
                response.append(SUGGEST_POSTFIX);
            }
        }

        if (StringUtils.isNotEmpty(sinktext)) {
            response.append(sinktext);
        }

        return response.toString();
    }

	private static final MatlabMCR matlab = MatlabFactory.getMCR();
	private static final Logger logger = Logger.getLogger(EvalUtils.class.getName());
	
	/**
	 * Maps prompts to integer codes. Both an incomplete block and no prompt give 4, and any other
	 * value gives 0. A null argument throws NullPointerException from the switch.
	 */
	public static int toPromptType(InputRequester inputRequester)
	{
		int promptType;
		switch(inputRequester)
		{
		case BASE_PROMPT:
			promptType = 0;
			break;
		case DEBUG_PROMPT:
			promptType = 1;
			break;
		case KEYBOARD_PROMPT:
			promptType = 2;
			break;
		case INPUT_PROMPT:
			promptType = 3;
			break;
		case INCOMPLETE_BLOCK_PROMPT:
			promptType = 4;
			break;
		case NO_PROMPT:
			promptType = 4;
			break;
		default:
			promptType = 0;
			break;
		}
		
		return promptType;
	}
	
	public static void flushMatlabQueue()
	{
		// This call blocks until a task queued on MATLAB runs, so it must not be called from the
		// MATLAB thread.
		ConcurrencyCheck.getInstance().checkIsNotMatlabThread();
		try
		{
			// The single permit is taken at once. The later tryAcquire can then succeed only after
			// SemaphoreReleaseTask releases it, which happens when MATLAB is idle. The wait polls
			// every 1000 microseconds.
			final Semaphore semaphore = new Semaphore(1);
			semaphore.acquire();
			matlab.whenMatlabIdle(new SemaphoreReleaseTask(semaphore));
			// Wait until MATLAB is idle or an interrupt was requested
			while(!EvalStopFlag.interruptRequested && !semaphore.tryAcquire(1000, TimeUnit.MICROSECONDS))
			{
				
			}
			
		}
		catch(Exception x)
		{
			// Failures, including interruption, are logged and not rethrown. The caller returns as
			// if the flush had finished.
			logger.log(Level.SEVERE, "Issue with flushing queue", x);
		}
	}
}
