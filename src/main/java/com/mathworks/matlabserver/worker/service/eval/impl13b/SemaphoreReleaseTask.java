/*
 * A Runnable whose every run releases one permit on the Semaphore given to it at construction.
 */
package com.mathworks.matlabserver.worker.service.eval.impl13b;

import java.util.concurrent.Semaphore;

final class SemaphoreReleaseTask implements Runnable
{
	final Semaphore semaphore;
	SemaphoreReleaseTask(Semaphore semaphore)
	{
		this.semaphore = semaphore;
	}
	
	public void run()
	{
		this.semaphore.release();
	}
}
