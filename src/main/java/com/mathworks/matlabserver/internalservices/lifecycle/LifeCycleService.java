package com.mathworks.matlabserver.internalservices.lifecycle;

import com.mathworks.matlabserver.msscommon.security.UserTokenDO;

/**
 * The interface fixes no order between these calls, and it gives transferringClient no meaning;
 * any such rules belong to the implementations.
 */
public interface LifeCycleService {
    /**
     * Clean up all resources tied to the user.
     */
    void cleanupResourcesOnLogout(UserTokenDO userToken, boolean transferringClient);

    /**
     * Release the worker that user was using for processing requests.
     */
    void releaseWorker(UserTokenDO userToken, boolean transferringClient);

    /*
     * Remove the session ID that is currently being used for this request so that this VM cannot
     * accidentally operate on a subsequent request.
     */
    void invalidateSession();

}
