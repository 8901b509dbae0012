// Stand-in for the host desktop's handle on its interpreter runtime.
package com.mathworks.jmi;

import com.mathworks.mvm.context.MvmContext;
import com.mathworks.mvm.exec.MatlabExecutor;

/**
 * Runs requests on the host stand-in's host thread. Each request completes with status 0; a
 * function call's result is empty (null), an eval's result is its command text echoed.
 */
public class MatlabMCR {

    private final MatlabExecutor executor = MvmContext.get().getExecutor();

    public static Object mtFeval(String function, Object[] args, int nargout) throws Exception {
        return Matlab.mtFeval(function, args, nargout);
    }

    /** Reads a property of a graphics object; the plain host has none. */
    public static Object mtGet(double handle, String property) {
        return null;
    }

    public void whenMatlabIdle(Runnable task) {
        executor.submit(task);
    }

    public void whenMatlabReady(Runnable task) {
        executor.submit(task);
    }

    /** The plain host has no command window to size. */
    public void setWindowSize(int height, int width) {
    }

    public void interrupt() {
        executor.interrupt();
    }

    public void eval(final String command, final CompletionObserver observer) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                observer.completed(0, command);
            }
        });
    }

    public void feval(String function, Object[] args, CompletionObserver observer) {
        feval(function, args, 0, observer);
    }

    /** Calls a function on the host thread; cd changes the host's current folder (MatlabPath). */
    public void feval(final String function, final Object[] args, int nargout, final CompletionObserver observer) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (function.equals("cd")) {
                    MatlabPath.cd(String.valueOf(args[0]));
                }
                observer.completed(0, null);
            }
        });
    }
}
