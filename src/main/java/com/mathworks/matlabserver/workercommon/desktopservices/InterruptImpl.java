/*
 * Forwards interrupt requests to the MATLAB engine fetched at construction, refusing calls made on
 * the MATLAB thread.
 */
package com.mathworks.matlabserver.workercommon.desktopservices;

import com.mathworks.jmi.MatlabMCR;
import com.mathworks.matlabserver.worker.desktopservices.Interrupt;
import com.mathworks.matlabserver.workercommon.util.ConcurrencyCheck;
import com.mathworks.matlabserver.workercommon.util.MatlabFactory;

import java.util.logging.Logger;

public class InterruptImpl implements Interrupt {
    private static final Logger logger = Logger.getLogger(InterruptImpl.class.getName());
    /**
     * Fetched once in the constructor and reused by every interrupt call.
     */
    private final MatlabMCR mcr;

    public InterruptImpl() {
        mcr = MatlabFactory.getMCR();
    }

   @Override
    public void interrupt() {
        logger.info("Interrupting MATLAB");
        //Check we're not on MATLAB thread.
        ConcurrencyCheck.getInstance().checkIsNotMatlabThread();
        try {
           mcr.interrupt();
        } catch (final Exception ex) {
            // Any engine failure reaches callers as one unchecked type, keeping the original as
            // its cause.
            throw new IllegalStateException(ex);
        }
    }

}
