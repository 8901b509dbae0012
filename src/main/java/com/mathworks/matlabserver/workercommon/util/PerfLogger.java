/*
 * Static facade that gives each thread its own PerfTimer through a thread-local, so timings from
 * different threads never mix.
 */
package com.mathworks.matlabserver.workercommon.util;

public class PerfLogger
{
    private static ThreadLocal timers = new PerfTimerThreadLocal();

    public static void start(String name) {
        ((PerfTimer) timers.get()).start(name);
    }

    public static void step(String name) {
        ((PerfTimer) timers.get()).step(name);
    }

    public static void end(String name) {
        ((PerfTimer) timers.get()).end(name);
    }

    public static String report(int threshold) {
    	PerfTimer timer = (PerfTimer) timers.get();
        // Past threshold milliseconds since the outermost start, the full log is returned,
        // otherwise a one-line summary; both calls clear the log.
        if (timer.getTotalTime() > threshold) {
            return timer.takeLog();                
        } else {
        	return timer.takeSummary();
        }
    }
}
