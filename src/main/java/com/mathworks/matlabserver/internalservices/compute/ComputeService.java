/*
 * Service for getting, newly requesting and releasing a compute resource for a user, reporting
 * failures as ComputeServiceException.
 */
package com.mathworks.matlabserver.internalservices.compute;

import com.mathworks.matlabserver.internalservices.message.MessageService;
import com.mathworks.matlabserver.internalservices.security.UserInfoDO;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;

public interface ComputeService extends MessageService {

    ComputeInfoDO getComputeResourceFromCurrentContext(UserTokenDO userToken) throws ComputeServiceException;

    ComputeInfoDO requestNewComputeResource(UserInfoDO userInfo) throws ComputeServiceException;

    /**
     * The release call takes the user token alongside the compute token being released.
     */
    void releaseComputeResource(UserTokenDO userToken, ComputeTokenDO computeToken) throws ComputeServiceException;
}
