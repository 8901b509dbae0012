/*
 * Holds the result of a router login: user info, account info, login end points, and flags for
 * authentication and current terms of use. It implements LoginResponseMessage through the user and
 * account accessors. It defines no equals or hashCode of its own, so comparison follows the
 * superclass.
 */
package com.mathworks.matlabserver.internalservices.router;

import com.mathworks.matlabserver.internalservices.annotations.ExcludeField;
import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.internalservices.security.AccountInfoDO;
import com.mathworks.matlabserver.internalservices.security.LoginResponseMessage;
import com.mathworks.matlabserver.internalservices.security.UserInfoDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

@ExposeClass
public class RouterLoginResponseMessageDO extends AbstractResponseMessageDO implements LoginResponseMessage
{
    private static final long serialVersionUID = 1L;

    private UserInfoDO userInfo;
    @ExcludeField
    private boolean authenticated = false;
    /**
     * Starts false, so a response built without calling setCurrentTermsOfUse reports false.
     */
    @ExcludeField
    private boolean currentTermsOfUse = false;

    /**
     * Stored and returned by reference without copying or checks; it is null when never set.
     */
    private String [] loginEndPoints;
    /**
     * Backs the LoginResponseMessage account accessors; null until setAccountInfo is called.
     */
    private AccountInfoDO accountInfo;

    @Override
    public UserInfoDO getUserInfo() {
        return userInfo;
    }

    @Override
    public void setUserInfo(UserInfoDO userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public AccountInfoDO getAccountInfo() {
        return this.accountInfo;
    }

    @Override
    public void setAccountInfo(AccountInfoDO accountInfoDO) {
        this.accountInfo = accountInfoDO;
    }

    public String[] getLoginEndPoints() {
        return loginEndPoints;
    }

    public void setLoginEndPoints(String[] loginEndPoints) {
        this.loginEndPoints = loginEndPoints;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public boolean isCurrentTermsOfUse() {
        return currentTermsOfUse;
    }

    public void setCurrentTermsOfUse(boolean currentTermsOfUse) {
        this.currentTermsOfUse = currentTermsOfUse;
    }

}
