/*
 * Creates a new PerfTimer for each thread on its first get.
 */
package com.mathworks.matlabserver.workercommon.util;

final class PerfTimerThreadLocal extends ThreadLocal
{
	protected PerfTimer newTimer() {
		return new PerfTimer();
	}
	
	@Override
	protected Object initialValue() {
		return newTimer();
	}
}
