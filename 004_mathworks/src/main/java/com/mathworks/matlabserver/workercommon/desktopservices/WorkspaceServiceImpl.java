/*
 * Answers a workspace query by running whos in MATLAB through the MCR, then asking for a short
 * value string for each variable, and merging both into one response of VariableInfoDO entries.
 * Both MATLAB calls use the same blocking pattern. A one-permit semaphore is taken before the
 * asynchronous call and handed to a callback. The calling thread then acquires it again with the
 * configured timeout, so it waits for MATLAB. Each fetch first checks that it is not running on
 * the MATLAB thread.
 */
package com.mathworks.matlabserver.workercommon.desktopservices;

import com.mathworks.jmi.MatlabMCR;
import com.mathworks.matlabserver.internalservices.workspace.VariableInfoDO;
import com.mathworks.matlabserver.internalservices.workspace.WorkspaceResponseMessageDO;
import com.mathworks.matlabserver.worker.desktopservices.Workspace;
import com.mathworks.matlabserver.workercommon.util.ConcurrencyCheck;
import com.mathworks.matlabserver.workercommon.util.MatlabFactory;
import com.mathworks.mlwidgets.workspace.WhosInformation;
import com.mathworks.mlwidgets.workspace.WorkspaceCommands;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

public final class WorkspaceServiceImpl implements Workspace {

	private static final Logger logger = Logger.getLogger(WorkspaceServiceImpl.class.getName());
	
	// allow usage of the internal MCR for workspace fetch
	private final MatlabMCR mcr = MatlabFactory.getMCR();

	/**
	 * Supplies the execution timeout, in seconds, that bounds each wait for a MATLAB result.
	 */
	private final WorkerConfig workerConfig;
	
	public WorkspaceServiceImpl(WorkerConfig workerConfig) {
		this.workerConfig = workerConfig;
	}
	
	@Override
	public WorkspaceResponseMessageDO workspaceQuery() {
		WhosInformation whos = fetchWhosInformation();
		return buildWorkspaceResponse(whos);
	}
	
	// fetch information about workspace variables
	private WhosInformation fetchWhosInformation() {
		// synchronously evaluate 'whos', which will return a WhosInformation object
		ConcurrencyCheck.getInstance().checkIsNotMatlabThread();
		// The permit is taken before feval so that the later tryAcquire cannot return until the
		// permit is released again or the timeout passes; the callback is the only other holder of
		// this lock.
		Semaphore lock = new Semaphore(1);
		WhosInformation retVal = null;
		try {
			SemaphoreFevalCallback callback = new SemaphoreFevalCallback(lock);
			lock.acquire();
			mcr.feval("eval", new String[] { "workspacefunc('getwhosinformation', builtin('whos'));" }, 1, callback);
            // On timeout only a log entry is written and the result is still read; anything other
            // than a WhosInformation falls back to WhosInformation.getInstance().
            if (!lock.tryAcquire(workerConfig.getExecutionTimeoutSeconds(),TimeUnit.SECONDS)) {
                logger.severe("Error: semaphore timeout");
            }
			if (callback.getResult() instanceof WhosInformation) {
				retVal = (WhosInformation) callback.getResult();
			} else {
				logger.severe("Error: MATLAB returned invalid/null result for workspace request");
				retVal = WhosInformation.getInstance();
			}
		} catch (Exception e) {
			// Any failure, including an interrupted wait, reaches the caller as
			// IllegalStateException.
			throw new IllegalStateException(e);
		} finally {
			// Returns the permit if it is still held, so success, timeout and exception all leave
			// the semaphore with one permit.
			if (lock.availablePermits() < 1) {
				lock.release();
			}
		}
		return retVal;
	}
	
	// build a new response from the information gathered
	private WorkspaceResponseMessageDO buildWorkspaceResponse(WhosInformation whos) {
		WorkspaceResponseMessageDO response = new WorkspaceResponseMessageDO();
		
		// variable names
		int size = whos.size();
		String[] varNames = new String[size];
		for (int i = 0; i < size; ++i) {
			varNames[i] = whos.getName(i);
		}
		
		// fetch short object strings
		String[] shortObjects = fetchShortObjects(varNames);
		
		// A null array leaves the response with no variable info; it comes from an empty workspace
		// or from a MATLAB result that is not an Object[]. Otherwise the short strings are read by
		// index, so they must line up one-to-one with the whos names.
		if (shortObjects != null) {
			VariableInfoDO[] varInfos = new VariableInfoDO[size];
			for (int i = 0; i < size; ++i) {
				varInfos[i] = new VariableInfoDO();
				varInfos[i].setValue(shortObjects[i]);
				varInfos[i].setName(whos.getName(i));
				varInfos[i].setBytes(whos.getBytes(i));
				varInfos[i].setSize(formatDimensions(whos.getSize(i)));
				varInfos[i].setClassName(describeClass(whos, i));
			}
			response.setUpdate(true);
			response.setVariableInfo(varInfos);
		}
		
		return response;
	}

	//
	// returns the class description for an element of whos
	//
	private static String describeClass(WhosInformation whos, int index) {
		// Appends qualifiers in the fixed order global, persistent, complex, sparse inside one
		// pair of parentheses. For example, a global complex double gives "double (global
		// complex)", and a variable with none of these flags gives just the class name.
		StringBuffer classDesc = new StringBuffer(whos.getClass(index));
		
		boolean sparse = whos.isSparse(index);
		boolean complex = whos.isComplex(index);
		boolean global = whos.isGlobal(index);
		boolean persistent = whos.isPersistent(index);
		
		if (sparse || complex || global || persistent) {
			boolean space = false; // whether or not a space is needed before the output 
			classDesc = classDesc.append(" (");
			if (global) {
				classDesc.append("global");
				space = true;
			}
			if (persistent) {
				if (space) {
					classDesc.append(" ");
				} else {
					space = true;
				}
				classDesc.append("persistent");
			}
			if (complex) {
				if (space) {
					classDesc.append(" ");
				} else {
					space = true;
				}
				classDesc.append("complex");
			}
			if (sparse) {
				if (space) {
					classDesc.append(" ");
				} else {
					space = true;
				}
				classDesc.append("sparse");
			}
			classDesc.append(")");
		}
		return classDesc.toString();
	}

	/*
	 * Build a single size string for multi-dimensional arrays, 
	 * suitable for viewing in the workspace browser (example '3x2x4').
	 */
	private static String formatDimensions(long[] dims) {
		
		String newSizeText = null;
		
		// Null and empty both read as 0x0. One dimension d gives "dx0", so {5} gives "5x0". Two or
		// three dimensions are joined with x, so {3,2} gives "3x2". Four or more collapse to a
		// count, so {2,2,2,2} gives "4-D".
		if (dims == null) {
			// interpret as 0x0
			newSizeText = "0x0";
		}
		else if (dims.length == 0) {
			// interpret as 0x0
			newSizeText = "0x0";
		}
		else if (dims.length == 1) {
			newSizeText = Long.toString(dims[0]) + "x" + "0";
		}
		else if (dims.length == 2) {
			newSizeText = Long.toString(dims[0]) + "x" + Long.toString(dims[1]); 
		}
		else if (dims.length == 3) {
			newSizeText = Long.toString(dims[0]) + "x" + Long.toString(dims[1]) + "x" + Long.toString(dims[2]); 
		}
		else if (dims.length > 3) {	
			newSizeText = Integer.toString(dims.length) + "-D";
		}
		
		return newSizeText;
	}
	
	// fetch the 'short' object strings for the requested variables
	private String[] fetchShortObjects(String[] varNames) {
		// With no variable names MATLAB is not called and null is returned, which the caller
		// treats as nothing to update.
		if (varNames.length > 0) {
			// synchronously evaluate Shortobj
			ConcurrencyCheck.getInstance().checkIsNotMatlabThread();
			Semaphore lock = new Semaphore(1);
			try {
				lock.acquire();
				SemaphoreFevalCallback callback = new SemaphoreFevalCallback(lock);
				WorkspaceCommands.getVariableShortObjects(varNames, callback);
	            // Same wait as the whos fetch: a timeout is only logged, and the callback's result
	            // is converted anyway.
	            if (!lock.tryAcquire(workerConfig.getExecutionTimeoutSeconds(),TimeUnit.SECONDS)) {
	                logger.severe("Error: semaphore timeout");
	            }
				return toStringArray(callback.getResult());
				
			} catch (Exception e) {
				throw new IllegalStateException(e);
			} finally {
				if (lock.availablePermits() < 1) {
					lock.release();
				}
			}
		}
		return null;
	}
	
	private static String[] toStringArray(Object result) {
		String[] retVal = null;
		// Only an Object[] result is converted, element by element through toString; any other
		// result, including null, yields null.
		if (result instanceof Object[]) {
			Object[] objArray = (Object[]) result;
			retVal = new String[objArray.length];
			for (int i = 0; i < retVal.length; ++i) {
				retVal[i] = objArray[i].toString();
			}
		}
		return retVal;
	}

}
