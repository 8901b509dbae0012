package com.mathworks.matlabserver.workercommon.util;

public class PerfLogger {

	/**
	 * Each thread gets its own PerfTimer, so calls must start and end on the same thread. The raw
	 * ThreadLocal forces the casts below.
	 */
	private static ThreadLocal timers = new PerfTimerInitializer();

	public static void start(String name) {
		((PerfTimer) timers.get()).start(name);
	}
	
	public static void step(String name) {
		((PerfTimer) timers.get()).step(name);
	}
	
	public static void end(String name) {
		((PerfTimer) timers.get()).end(name);
	}

	/**
	 * Returns the detailed timing information if thresholdMillis is exceeded by the time
	 * taken to process the most recent request, otherwise a short summary.
	 * 
	 * @param thresholdMillis threshold in milliseconds
	 * @return summary of time taken to process most recent request
	 */
	public static String report(int thresholdMillis) {
		PerfTimer perfTimer = (PerfTimer) timers.get();
		// Both branches clear the timer's buffer. The total counts from the most recent outermost
		// start.
		if (perfTimer.getTotalTime() > thresholdMillis) {
			return perfTimer.takeReport();
		}
		else {
			return perfTimer.resetAndSummarize();
		}
	}

}
