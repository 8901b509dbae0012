// Stand-in for the host desktop's interpreter access from Java.
package com.mathworks.jmi;

import com.mathworks.mvm.context.MvmContext;

/**
 * Every call is run by the host stand-in's host thread (see com.mathworks.mvm.exec.MatlabExecutor).
 * The plain host has no interpreter: a command gives no output and a function call gives an empty
 * result, but for pwd, which answers the host's current folder (MatlabPath).
 */
public class Matlab {

    /** Status of a finished request: the host stand-in completes every request with status 0. */
    public static int getExecutionStatus(int status) {
        return status;
    }

    /** Evaluates a command; to be called on the host thread. */
    public static void mtEval(String command) throws Exception {
    }

    /**
     * Calls a function; to be called on the host thread. The result is empty: none without outputs,
     * else an empty string; pwd answers the current folder.
     */
    public static Object mtFeval(String function, Object[] args, int nargout) throws Exception {
        if (function.equals("pwd")) {
            return MatlabPath.getCWD();
        }
        return nargout == 0 ? null : "";
    }

    /** Runs the task on the host thread once it is idle. */
    public static void whenMatlabIdle(Runnable task) {
        MvmContext.get().getExecutor().submit(task);
    }
}
