/*
 * Singleton listener that tracks from execution events whether MATLAB is busy, keeping one
 * ExecutionState object updated in place.
 */
package com.mathworks.matlabserver.workercommon.desktopservices.eval;

import com.mathworks.mlservices.MLExecutionEvent;
import com.mathworks.mlservices.MLExecutionEvent.InterpretedStatus;
import com.mathworks.mlservices.MLExecutionListener;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.swing.event.ChangeEvent;

public class MatlabExecutionStateListener implements MLExecutionListener {

	/**
	 * Default busy statuses, replaced by the comma-separated MatlabBusyState value in the
	 * MatlabExecutionState.properties resource when it loads. Entries are compared with the status
	 * name exactly, with no trimming.
	 */
	private List busyStates = (List) Arrays.asList("INITIALIZING", "BUSY", "BUSY_AND_PROFILING", "PAUSED", "AT_BREAKPOINT", "AWAITING_INPUT", "BANG", "PROMPT_INSERT", "PROFILER_ON");

	/**
	 * Starts as BUSY and counts as busy until the first event arrives.
	 */
	private ExecutionState state = new ExecutionState(this, InterpretedStatus.BUSY, true);

	private static MatlabExecutionStateListener instance = null;
	
	private MatlabExecutionStateListener () {
		
		Properties properties = new Properties();
		InputStream in = getClass().getClassLoader().getResourceAsStream("MatlabExecutionState.properties");

		if (in != null) {
			try {
				properties.load(in);
				// A missing key makes split fail, and any load failure is swallowed, so the
				// defaults stay.
				busyStates = Arrays.asList(properties.getProperty("MatlabBusyState").split(","));
			} catch (Exception e) {
			} finally {
				try {
					in.close();
				} catch (Exception e) {
				}
			}

		}

	}
	
	public static synchronized MatlabExecutionStateListener getInstance() {
		if (instance == null) {
			instance = new MatlabExecutionStateListener();
		}
		return instance;
	}
	
	public synchronized void stateChanged(ChangeEvent change) {
		if (change instanceof MLExecutionEvent) {
			MLExecutionEvent mlexEvent = (MLExecutionEvent) change;
			state.interpretedStatus = mlexEvent.getInterpretedStatus();
			state.matlabBusy = busyStates.contains(state.interpretedStatus.toString());
		}
	}

	/**
	 * Returns the same object that stateChanged updates, not a snapshot.
	 */
	public synchronized ExecutionState getState() {
		return this.state;
	}
}
