/*
 * Calls a MATLAB function synchronously through the MVM executor from MatlabFactory and returns
 * whatever the submitted MatlabFevalRequest produces.
 */
package com.mathworks.matlabserver.connectorcommon.util;

import com.mathworks.matlabserver.workercommon.util.MatlabFactory;
import com.mathworks.mvm.exec.MatlabFevalRequest;
import com.mathworks.mvm.exec.MvmExecutionException;

public class MatlabFevalHelper {
    private static final java.util.logging.Logger logger = java.util.logging.Logger.getLogger(MatlabFevalHelper.class.getName());

    public static Object feval(final String fcnName, final Object[] inputArgs, final int numOutputs) throws InterruptedException, MvmExecutionException {
        // get blocks the calling thread until the request completes; the request constructor takes
        // numOutputs before inputArgs.
        return MatlabFactory.getMVM().getExecutor().submit(new MatlabFevalRequest(fcnName, numOutputs, inputArgs)).get();
    }
}
