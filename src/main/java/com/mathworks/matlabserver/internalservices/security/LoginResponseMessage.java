package com.mathworks.matlabserver.internalservices.security;

/**
 * What every login reply carries: the user logged in and that user's account.
 */
public interface LoginResponseMessage {
    UserInfoDO getUserInfo();

    void setUserInfo(UserInfoDO userInfo);

    AccountInfoDO getAccountInfo();

    void setAccountInfo(AccountInfoDO accountInfo);
}
