package com.mathworks.matlabserver.internalservices.compute;

import com.mathworks.matlabserver.internalservices.faults.MLSException;

/**
 * A compute resource could not be had or released.
 */
public class ComputeServiceException extends MLSException {

    public ComputeServiceException(String message) {
        super("ComputeService.Error", message);
    }
}
