package com.mathworks.matlabserver.status;

import java.util.logging.Logger;

/**
 * Reports that the worker has finished initializing its editor data.
 */
public final class InitializationStatus {

    private static final Logger logger = Logger.getLogger(InitializationStatus.class.getName());

    private InitializationStatus() {
    }

    public static void initialized() {
        logger.info("Worker initialization complete");
    }
}
