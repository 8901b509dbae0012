// Stand-in for the host desktop's interpreter executor: one host thread runs every request.
package com.mathworks.mvm.exec;

import com.mathworks.mlservices.MLExecuteServices;
import com.mathworks.mlservices.MLExecutionEvent;
import com.mathworks.mvm.eventmgr.EventMgr;
import com.mathworks.mvm.eventmgr.prompt.InputRequester;
import com.mathworks.mvm.eventmgr.prompt.IqmInputRequestEvent;

import java.io.Writer;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The plain host has no interpreter: an eval echoes its command to the request's output writer and
 * then asks for the next input at the base prompt; a function call gives no value (null). Every
 * request completes normally, in the order it was submitted. While the host thread runs a request the
 * execution services report it busy.
 */
public class MatlabExecutor {

    private final EventMgr eventMgr;
    private volatile Thread hostThread;
    private final ExecutorService host = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "host");
            thread.setDaemon(true);
            hostThread = thread;
            return thread;
        }
    });

    public MatlabExecutor(EventMgr eventMgr) {
        this.eventMgr = eventMgr;
    }

    public FutureEvalResult submit(final MatlabEvalRequest request) {
        return run(new FutureEvalResult(), new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                Writer out = request.getOutputWriter();
                if (out != null && request.getCommand() != null) {
                    char[] text = request.getCommand().toCharArray();
                    out.write(text, 0, text.length);
                    out.flush();
                }
                eventMgr.fireMvmEvent(new IqmInputRequestEvent(InputRequester.BASE_PROMPT));
                return null;
            }
        });
    }

    public FutureFevalResult submit(MatlabFevalRequest request) {
        return run(new FutureFevalResult(), new Callable<Object>() {
            @Override
            public Object call() {
                return null;
            }
        });
    }

    /** Runs a task on the host thread. */
    public FutureResult<Object> submit(final Runnable task) {
        return run(new FutureResult<Object>(), new Callable<Object>() {
            @Override
            public Object call() {
                task.run();
                return null;
            }
        });
    }

    public boolean isHostThread() {
        return Thread.currentThread() == hostThread;
    }

    /** Interrupts the task that the host thread is running, if any. */
    public void interrupt() {
        Thread thread = hostThread;
        if (thread != null) {
            thread.interrupt();
        }
    }

    private <F extends FutureResult<Object>> F run(final F result, final Callable<Object> work) {
        host.execute(new Runnable() {
            @Override
            public void run() {
                MLExecuteServices.fireStatusChanged(MatlabExecutor.this, MLExecutionEvent.InterpretedStatus.BUSY);
                Object value = null;
                Throwable failure = null;
                try {
                    value = work.call();
                } catch (Throwable t) {
                    failure = t;
                }
                // idle again before the caller hears of the result
                MLExecuteServices.fireStatusChanged(MatlabExecutor.this, MLExecutionEvent.InterpretedStatus.UNSET);
                if (failure != null) {
                    result.future.completeExceptionally(failure);
                } else {
                    result.future.complete(value);
                }
            }
        });
        return result;
    }
}
