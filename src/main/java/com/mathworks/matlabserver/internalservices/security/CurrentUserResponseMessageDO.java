package com.mathworks.matlabserver.internalservices.security;

import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

/**
 * The current user, if any: authenticated stays false and userInfo null when nobody is logged in.
 */
@ExposeClass
public class CurrentUserResponseMessageDO extends AbstractResponseMessageDO {
    private static final long serialVersionUID = 1L;

    private boolean authenticated = false;
    private UserInfoDO userInfo;

    public boolean isAuthenticated() {
        return authenticated;
    }

    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public UserInfoDO getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoDO userInfo) {
        this.userInfo = userInfo;
    }
}
