package com.mathworks.matlabserver.worker.service.eval.impl13b;

import java.util.logging.Logger;

/**
 * Tells that a streamed eval has completed. Nothing in the connector waits for this notice, so it is
 * only logged.
 */
public final class EvalNotifier {

    private static final Logger logger = Logger.getLogger(EvalNotifier.class.getName());

    private EvalNotifier() {
    }

    public static void notifyEvalComplete() {
        logger.fine("Eval complete");
    }
}
