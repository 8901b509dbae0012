/*
 * Tracks MATLAB's execution state as a lazily created singleton listener. Each execution event
 * replaces the stored status, and the busy flag is set when that status's name is in a list of
 * busy states. The list defaults to a fixed set of names. A comma-separated MatlabBusyState entry
 * in a classpath properties file, read once at construction, can replace it.
 */
package com.mathworks.matlabserver.workercommon.desktopservices.eval;

import com.mathworks.mlservices.MLExecutionEvent;
import com.mathworks.mlservices.MLExecutionListener;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.swing.event.ChangeEvent;

public class ExecutionStateMonitor implements MLExecutionListener
{
    private static ExecutionStateMonitor instance = null;
    
    private List busyStates = Arrays.asList("INITIALIZING", "BUSY", "BUSY_AND_PROFILING", "PAUSED", "AT_BREAKPOINT",
            "AWAITING_INPUT", "BANG", "PROMPT_INSERT", "PROFILER_ON");
    
    /**
     * Reports BUSY and busy until the first event arrives, and this one object is mutated on every
     * event rather than replaced.
     */
    private ExecutionState executionState = new ExecutionState(this, MLExecutionEvent.InterpretedStatus.BUSY, true);
    
    private ExecutionStateMonitor()
    {
        Properties prop = new Properties();
        InputStream in = this.getClass().getClassLoader().getResourceAsStream("MatlabExecutionState.properties");
        
        if (in != null)
        {
            try
            {
                prop.load(in);
                // If the key is absent, getProperty returns null and split throws; the empty catch
                // swallows that, so the default list stays in effect.
                busyStates = Arrays.asList(prop.getProperty("MatlabBusyState").split(","));
            }
            catch (Exception exp)
            {
            }
            finally
            {
                try
                {
                    in.close();
                }
                catch (Exception exp)
                {
                }
            }
        }
    }
    
    public synchronized static ExecutionStateMonitor getInstance()
    {
        if (instance == null)
        {
            instance = new ExecutionStateMonitor();
        }
        return instance;
    }
    
    @Override
    public synchronized void stateChanged(ChangeEvent changeEvent)
    {
        if (changeEvent instanceof MLExecutionEvent)
        {
            MLExecutionEvent stateChangeEvent = (MLExecutionEvent) changeEvent;
            executionState.interpretedStatus = stateChangeEvent.getInterpretedStatus();
            executionState.matlabBusy = busyStates.contains(executionState.interpretedStatus.toString());
        }
    }
    
    public synchronized ExecutionState getState()
    {
        return executionState;
    }
}
