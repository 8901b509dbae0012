/*
 * Tracks the MATLAB input prompt from MVM events and wakes a waiting authoring eval when the
 * prompt changes; getPromptType reports the last prompt seen as the integer code from MvmUtils.
 */
package com.mathworks.matlabserver.worker.service.eval.impl13b;

import com.mathworks.mvm.eventmgr.MvmListener;
import com.mathworks.mvm.eventmgr.prompt.InputRequester;
import com.mathworks.mvm.eventmgr.prompt.IqmInputRequestEvent;

import java.util.concurrent.Semaphore;

public class MvmIqmInputListener implements MvmListener<IqmInputRequestEvent> {

    /**
     * Starts at BASE_PROMPT, so an event reporting the base prompt before any other prompt changes
     * nothing.
     */
    private volatile InputRequester prevPrompt = InputRequester.BASE_PROMPT;
    private volatile Semaphore semaphore;

    @Override
    public void mvmChanged(final IqmInputRequestEvent event) {
        try {
            final InputRequester inputRequester = event.getPrompt();
            // Only a change of prompt releases the waiting eval.
            if (inputRequester != prevPrompt) {
                prevPrompt = inputRequester;
                // Between evals the semaphore is null, so prompt changes then update prevPrompt
                // but release nothing.
                if (semaphore != null)
                    semaphore.release();
            }
        } catch (Exception e) {
            // ignored
        }
    }

    public void setSemaphore(final Semaphore semaphore) {
        this.semaphore = semaphore;
    }

    public int getPromptType() {
        return MvmUtils.getPromptTypeAsInt(prevPrompt);
    }
}
