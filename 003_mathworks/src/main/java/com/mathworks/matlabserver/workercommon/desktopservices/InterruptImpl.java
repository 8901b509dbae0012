/*
 * Interrupts MATLAB through the MatlabMCR handle fetched once from MatlabFactory when the object
 * is built. Each call logs the request, runs the thread check, then asks the MCR to interrupt.
 */
package com.mathworks.matlabserver.workercommon.desktopservices;

import com.mathworks.jmi.MatlabMCR;
import com.mathworks.matlabserver.worker.desktopservices.Interrupt;
import com.mathworks.matlabserver.workercommon.util.ConcurrencyCheck;
import com.mathworks.matlabserver.workercommon.util.MatlabFactory;

import java.util.logging.Logger;

//
// Interrupt Service Implementation
//
public class InterruptImpl implements Interrupt {

    private static final Logger logger = Logger.getLogger(InterruptImpl.class.getName());
    /**
     * Fetched during construction, so MatlabFactory must be able to supply the MCR when this class
     * is created.
     */
    private final MatlabMCR matlabMcr = MatlabFactory.getMCR();

    @Override
    public void interrupt() {
        logger.info("Interrupting MATLAB");

        //
        // Don't allow this method to be called on the MATLAB thread.
        //
        ConcurrencyCheck.getInstance().checkIsNotMatlabThread();

        // Any exception from the MCR call is rethrown as an IllegalStateException with the
        // original exception as its cause. Callers of the interface method therefore see only an
        // unchecked exception.
        try {
            matlabMcr.interrupt();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
