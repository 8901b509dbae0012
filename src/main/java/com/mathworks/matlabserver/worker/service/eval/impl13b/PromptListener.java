/*
 * Records the last input prompt seen in MVM input-request events and signals a waiting caller when
 * it changes. A caller installs a Semaphore through setSemaphore. Each new prompt then releases
 * one permit, and getPromptType converts the stored prompt with EvalUtils.
 */
package com.mathworks.matlabserver.worker.service.eval.impl13b;

import com.mathworks.mvm.eventmgr.MvmEvent;
import com.mathworks.mvm.eventmgr.MvmListener;
import com.mathworks.mvm.eventmgr.prompt.InputRequester;
import com.mathworks.mvm.eventmgr.prompt.IqmInputRequestEvent;

import java.util.concurrent.Semaphore;

/**
 * This class is a listener that listens for input prompts from 13b
*
*/
public class PromptListener implements MvmListener
{
	private volatile Semaphore _semaphore;
	
	public void onInputRequest(IqmInputRequestEvent inputRequestEvent)
	{
		try
		{
			InputRequester prompt = inputRequestEvent.getPrompt();
			// The comparison is by reference, so an event carrying the same prompt object again
			// releases no permit.
			if(prompt != _lastPrompt)
			{
				_lastPrompt = prompt;
				if(_semaphore != null)
				{
					_semaphore.release();
				}
			}
		}
		catch(Exception x)
		{
			//do nothing
		}
	}
	
	/**
	 * Starts at BASE_PROMPT, so getPromptType returns a value even before any event arrives.
	 */
	private volatile InputRequester _lastPrompt = InputRequester.BASE_PROMPT;
	
	public void setSemaphore(Semaphore semaphore)
	{
		_semaphore = semaphore;
	}
	
	public int getPromptType()
	{
		return EvalUtils.toPromptType(_lastPrompt);
	}

    public void mvmChanged(MvmEvent event)
    {
        onInputRequest((IqmInputRequestEvent) event);
    }
}
