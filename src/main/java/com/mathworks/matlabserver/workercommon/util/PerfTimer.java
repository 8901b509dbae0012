/*
 * Builds an indented text log of nested timings. Start records a time per nesting depth and goes
 * one level deeper, step logs the time since the previous event, and end steps back out and logs
 * the time since the matching start.
 */
package com.mathworks.matlabserver.workercommon.util;

class PerfTimer
{
    private StringBuilder log = new StringBuilder();
    private int depth = 0;
    /**
     * Index 0 holds the outermost start time, which getTotalTime measures from.
     */
    private long startTimes[] = new long[100];
    private long last;
       
    public void start(String name)
    {
        indent();
        final long now = System.currentTimeMillis();
        // Clamping to the last slot stops nesting past 100 levels from overflowing the array;
        // those levels share slot 99.
        startTimes[Math.min(depth, startTimes.length - 1)] = now;
        log.append(name);
        log.append(" start time: ");
        log.append(now);
        log.append('\n');        
        depth = Math.min(100, depth + 1);
        last = now;
    }

    public void step(String name)
    {
        indent();
        final long now = System.currentTimeMillis();
        log.append(name);
        log.append(" step time: ");
        log.append(now);
        log.append(", elapsed since last: ");
        log.append(now - last);
        log.append('\n');
        last = now;
    }

    public void end(String name)
    {
        indent();
        final long now = System.currentTimeMillis();
        // Depth is lowered before the read so that it hits the slot the matching start wrote: a
        // start at depth 0 sets depth 1, and end returns it to 0 and reads startTimes[0].
        depth = Math.max(0, depth - 1);
        log.append(name);
        log.append(" end time: ");
        log.append(now);
        log.append(", elapsed: ");
        log.append(now - startTimes[depth]);
        log.append('\n');
        last = now;
    }

    private void indent()
    {
        for (int i = 0; i < depth; i++) log.append("  ");
    }

	public long getTotalTime() {
		return (System.currentTimeMillis() - startTimes[0]);
	}
	
    public String takeLog() {
        String s = log.toString();
        log = new StringBuilder();
        // The new log begins with a newline, so the next taken log starts on its own line.
        log.append('\n');        
        return s;         
    }
    
    public String takeSummary() {
    	log = new StringBuilder();
    	log.append('\n');
    	return "Start time: " + startTimes[0] + ", elapsed: " + getTotalTime();
    }
}
