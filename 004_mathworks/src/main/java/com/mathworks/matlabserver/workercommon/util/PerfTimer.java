/*
 * Keeps an indented text log of nested start, step and end timings. start saves the time at the
 * current depth and goes one level deeper. end comes back up a level and logs the time since the
 * matching start, and step logs the time since the last event of any kind.
 */
package com.mathworks.matlabserver.workercommon.util;

class PerfTimer {

	private StringBuilder buffer = new StringBuilder();
	private int depth = 0;
	private long[] startTimes = new long[100];
	private long last;

	public void start(String name) {
		indent();
		final long now = System.currentTimeMillis();
		startTimes[Math.min(depth, startTimes.length - 1)] = now;
		buffer.append(name).append(" start time: ").append(now).append('\n');
		depth = Math.min(100, depth + 1);
		last = now;
	}

	public void step(String name) {
		indent();
		final long now = System.currentTimeMillis();
		buffer.append(name).append(" step time: ").append(now)
				.append(", elapsed since last: ").append(now - last)
				.append('\n');
		last = now;
	}

	public void end(String name) {
		indent();
		final long now = System.currentTimeMillis();
		// Decrementing first makes end read the slot its matching start wrote: a start at depth 0
		// fills slot 0, and the following end returns to depth 0 and reads that slot.
		depth = Math.max(0, depth - 1);
		buffer.append(name).append(" end time: ").append(now)
				.append(", elapsed: ").append(now - startTimes[depth])
				.append('\n');
		last = now;
	}

	private void indent() {
		for (int i = 0; i < depth; i++) {
			buffer.append("  ");
		}
	}

	public long getTotalTime() {
		return System.currentTimeMillis() - startTimes[0];
	}

	public String takeReport() {
		String report = buffer.toString();
		buffer = new StringBuilder();
		buffer.append('\n');
		return report;
	}

	public String resetAndSummarize() {
		buffer = new StringBuilder();
		buffer.append('\n');
		return "Start time: " + startTimes[0] + ", elapsed: "
				+ getTotalTime();
	}

}
