package com.mathworks.matlabserver.workercommon.dispatch2;

import com.mathworks.matlabserver.internalservices.message.MessageApiVersion;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;
import com.mathworks.matlabserver.workercommon.util.PerfLogger;

import java.util.logging.Logger;

/**
 * Times the handling of each container by the request handler, and logs the time taken with the
 * container's API version.
 */
public class TimedRequestLifecycle implements ResponseHandler {

    private static final Logger logger = Logger.getLogger(TimedRequestLifecycle.class.getName());

    /** Containers handled longer than this many milliseconds are logged step by step. */
    private static final int REPORT_THRESHOLD_MS = 1000;

    private final WorkerRequestHandler requestHandler;

    public TimedRequestLifecycle(WorkerRequestHandler requestHandler) {
        this.requestHandler = requestHandler;
    }

    @Override
    public void handleMessages(MessageContainerDO mcdo) {
        PerfLogger.start("handleMessages");
    }

    @Override
    public void handleVersionedMessages(MessageContainerDO mcdo, MessageApiVersion version) {
        PerfLogger.end("handleMessages");
        logger.fine(requestHandler.getClass().getSimpleName() + " handled API version " + version
                + ": " + PerfLogger.report(REPORT_THRESHOLD_MS));
    }
}
