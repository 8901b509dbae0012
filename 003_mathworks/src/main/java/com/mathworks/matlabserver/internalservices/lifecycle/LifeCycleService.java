package com.mathworks.matlabserver.internalservices.lifecycle;

import com.mathworks.matlabserver.msscommon.security.UserTokenDO;

/**
 * Service for cleaning up all resources for a session or a user.
 */
public interface LifeCycleService
{

    /**
     * Cleans up all resources used by a MATLAB session.
     *
     * @param sessionId the MATLAB session id
     * @param user the user
     */
    public void closeAllResourcesForSessionId( String sessionId, String user );

    /**
     * Cleans up all resources used by a user.
     *
     * @param user the user
     */
    public void closeAllResourcesForUser( UserTokenDO user );

}
