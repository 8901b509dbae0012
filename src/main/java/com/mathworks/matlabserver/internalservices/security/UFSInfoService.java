/*
 * Declares a single lookup from a user token to UFSUserInfoDO.
 */
package com.mathworks.matlabserver.internalservices.security;

import com.mathworks.matlabserver.msscommon.security.UserTokenDO;

public interface UFSInfoService {
    public UFSUserInfoDO getUFSInformation(UserTokenDO userToken);
}
