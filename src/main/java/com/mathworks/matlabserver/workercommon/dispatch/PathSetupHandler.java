package com.mathworks.matlabserver.workercommon.dispatch;

import com.mathworks.matlabserver.internalservices.client.ClientTypeRequestMessageDO;
import com.mathworks.matlabserver.internalservices.faults.MLSException;
import com.mathworks.matlabserver.internalservices.message.MessageApiVersion;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;
import com.mathworks.matlabserver.worker.desktopservices.DesktopServicesFacade;
import com.mathworks.matlabserver.worker.desktopservices.FevalRequestMessageDO;
import com.mathworks.matlabserver.workercommon.dispatch2.ResponseHandler;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

/**
 * Handle the MESC path update work so the security service does not need to manage any path
 * dependencies.
 */
public class PathSetupHandler implements ResponseHandler {

    protected static final Logger logger = Logger.getLogger(PathSetupHandler.class.getName());

    private final int initialCount = 0;
    /**
     * One counter is shared by every thread using this handler. The pre feval runs only when it
     * goes from 0 to 1, and the post feval only when it falls back to 0.
     */
    private final AtomicInteger pathDepth = new AtomicInteger(initialCount);
    private final DesktopMessageHandler facadeProvider;
    
    // The special class name for servlet connections
    private final String pairingServletClassName = "com.mathworks.matlabserver.webappcommon.transport.json.PairingKeyJsonServlet";
    /**
     * The flag is per thread, so postMessage only decrements the count for a message whose
     * preMessage on the same thread found a path dependency.
     */
    private static final ThreadLocal pathFlag = new PathFlagThreadLocal();

    public PathSetupHandler(DesktopMessageHandler facadeProvider) {

        this.facadeProvider = facadeProvider;
    }
    
    /* 
     * This flag is used to determine if the path needs to be added. 
     * If the path is needed, the count is increased. The count increases for every 
     * preMessage with a path dependency and decreases for the matching postMessage.
     * When the count reaches 0 the postMessage feval is run.
     * 
     */
    /**
     * Driver for the path/non-path routine.
     */
    @Override
    public void handleMessages(final MessageContainerDO msg) {

        // The result of this check is currently unused.
        if (MessageSupport.hasPreMessageDependency(msg)) {
        }


        // Overwritten on every preMessage, replacing any earlier value for this thread.
        pathFlag.set(MessageSupport.hasPathDependency(msg));

        // Update the paths if some message needs it and when the call depth increases from
        // "nothing".
        if ((Boolean) pathFlag.get()) {
            synchronized (pathDepth) {
                if (pathDepth.getAndIncrement() == 0) {
                    String clientHint = resolveClientType(msg);
                    logger.finest("Call preMessageByClientType: " + clientHint);
                    this.runFeval("mls.internal.preMessageByClientType",
                            new Object[] { clientHint });
                }
            }
        }
    }

    @Override
    public void handleVersionedMessages(final MessageContainerDO msg, final MessageApiVersion messageApiVersion) {

        // Check for a post message dependency; the result is currently unused.
        if (MessageSupport.hasPostMessageDependency(msg)) {
        }


        // Check if the count went back to "nothing" and clean the path (if a path was
        // added)
        if ((Boolean) pathFlag.get()) {
            synchronized (pathDepth) {
                if (pathDepth.decrementAndGet() <= 0) {
                    logger.finest("Call postMessage");
                    pathFlag.set(false);
                    // A count below zero is reset to 0, and the post feval still runs.
                    if (pathDepth.get() < 0) {
                        pathDepth.set(0); // Ensure no negative numbers
                        logger.warning("Require path count is negative. There are potentially unbalanced pre/post-message actions.");
                    }
                    this.runFeval("mls.internal.postMessage", null);
                }
            }
        }
    }

    private boolean isCalledFrom(String calledFrom) {

        // Scans every frame of the current stack for an exact class-name match. Any frame of that
        // class counts.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();

        for (StackTraceElement frame : stackTrace) {
            if (frame.getClassName().equals(calledFrom)) {
                return true;
            }
        }
        return false;
    }

    private void runFeval(String filename, Object[] argin) {
        /* Run feval through the facade */
        DesktopServicesFacade facade = facadeProvider.getDesktopServicesFacade();
        FevalRequestMessageDO frmdo = new FevalRequestMessageDO();
        frmdo.setFilename(filename);
        frmdo.setArgin(argin);
        // Any feval error becomes an MLSException, which propagates out of preMessage or
        // postMessage.
        if (facade.executionFeval(frmdo).isError()) {
            throw new MLSException("SecurityService.UserNotProvisioned",
                    "Error while trying to setup the path for the user.");
        }
    }
    
    private String resolveClientType(MessageContainerDO msg){
        // Default hint, used when neither the servlet check nor the message supplies a type.
        String clientType = "motw";

        // Is this a servlet call?
        if (isCalledFrom(pairingServletClassName)) {
            clientType = "mobile";
        } else {
            // Get the client hint from the ClientTypeRequestMessageDO
            ClientTypeRequestMessageDO ctr = msg
                    .getMessage(ClientTypeRequestMessageDO.class);
            // A missing, null or empty type keeps the default.
            if (ctr != null && ctr.getType() != null && !ctr.getType().isEmpty()) {
                clientType = ctr.getType();
            }
        }
        return clientType;
    }
}
