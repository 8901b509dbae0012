// Stand-in for the host desktop's interpreter handle: its executor and its event manager.
package com.mathworks.mvm;

import com.mathworks.mvm.eventmgr.EventMgr;
import com.mathworks.mvm.exec.FutureFevalResult;
import com.mathworks.mvm.exec.MatlabExecutor;
import com.mathworks.mvm.exec.MatlabFevalRequest;

/**
 * The plain host: one event manager and one executor whose single host thread runs every request.
 */
public class MVM {

    private final EventMgr eventMgr = new EventMgr();
    private final MatlabExecutor executor = new MatlabExecutor(eventMgr);

    public MatlabExecutor getExecutor() {
        return executor;
    }

    public EventMgr getEventMgr() {
        return eventMgr;
    }

    /** Calls a function with one output on the host thread. */
    public FutureFevalResult feval(String function, Object[] args) {
        return executor.submit(new MatlabFevalRequest(function, 1, args));
    }
}
