package com.mathworks.matlabserver.internalservices.security;

import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;

import java.io.Serializable;

/**
 * A logged-in user: the user's id and display name and the token the user's requests carry.
 */
@ExposeClass
public class UserInfoDO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String name;
    private String displayName;
    private UserTokenDO userToken;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public UserTokenDO getUserToken() {
        return userToken;
    }

    public void setUserToken(UserTokenDO userToken) {
        this.userToken = userToken;
    }
}
