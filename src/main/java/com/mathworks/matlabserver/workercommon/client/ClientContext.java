package com.mathworks.matlabserver.workercommon.client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Contextual information for the currently executing client request.
 */
public class ClientContext {

    // Contexts registered by callers; the head of the queue is the current context.
    private static final Queue<ClientContextInfo> contextStack = new ConcurrentLinkedQueue<ClientContextInfo>();

    // This is the default context to use if there is no current context.
    private static final ClientContextInfo defaultContext = new ClientContextInfo();

    static {
        // Without a registered context, the client is assumed to use streaming eval.
        defaultContext.setClientUsingStreamingEval(true);
    }

    /**
     * Never returns null; with no registered context, the default reports streaming eval as true.
     */
    public static ClientContextInfo getCurrentClientContext () {
        // Check the stack.
        ClientContextInfo res = contextStack.peek();

        // If the stack is empty, return the default.
        if (res == null) {
            res = defaultContext;
        }

        // Return the result.
        return res;

    }

    /**
     * Appends at the tail, so the new context becomes current only when no other context is
     * queued.
     */
    public static void setCurrentClientContext (ClientContextInfo ctx) {
        contextStack.add(ctx);
    }

    /**
     * Removes the head context; does nothing if the queue is empty.
     */
    public static void clearCurrentClientContext () {
        contextStack.poll();
    }

}
