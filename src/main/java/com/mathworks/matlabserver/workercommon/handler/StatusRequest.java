package com.mathworks.matlabserver.workercommon.handler;

/**
 * A request for the execution state of MATLAB; the request type itself carries it.
 */
public class StatusRequest {
}
