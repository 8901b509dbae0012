/*
 * Holds the outcome of a leaf login: user and account info plus flags for authentication and a
 * concurrent login attempt. It adds value-style equals and hashCode built from the user info and
 * the two flags.
 */
package com.mathworks.matlabserver.internalservices.security;

import com.mathworks.matlabserver.internalservices.annotations.ExcludeField;
import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

@ExposeClass
public class LoginResponseMessageDO extends AbstractResponseMessageDO implements LoginResponseMessage
{
    private static final long serialVersionUID = 1L;

    private UserInfoDO userInfo;
    @ExcludeField
    private boolean authenticated = false;
    @ExcludeField
    private boolean concurrentLoginAttempt = false;

    /**
     * accountInfo takes no part in equals or hashCode, so two responses that differ only in
     * account info compare equal and hash alike.
     */
    private AccountInfoDO accountInfo;

    @Override
    public AccountInfoDO getAccountInfo() {
        return this.accountInfo;
    }

    @Override
    public void setAccountInfo(AccountInfoDO accountInfoDO) {
        this.accountInfo = accountInfoDO;

    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

    @Override
    public UserInfoDO getUserInfo() {
        return userInfo;
    }

    @Override
    public void setUserInfo(UserInfoDO userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isConcurrentLoginAttempt() {
        return concurrentLoginAttempt;
    }

    public void setConcurrentLoginAttempt(boolean concurrentLoginAttempt) {
        this.concurrentLoginAttempt = concurrentLoginAttempt;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof LoginResponseMessageDO))
            return false;

        final LoginResponseMessageDO that = (LoginResponseMessageDO) o;

        // The two boolean flags are compared first, then userInfo; state inherited from the
        // superclass is not looked at.
        if (authenticated != that.authenticated)
            return false;
        if (concurrentLoginAttempt != that.concurrentLoginAttempt)
            return false;
        // Null-safe check: it passes when both userInfo values are null, or when this
        // userInfo.equals the other one.
        if (userInfo != null ? !userInfo.equals(that.userInfo) : that.userInfo != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier combine over the same three fields equals uses. Example: userInfo
        // null, authenticated true, concurrentLoginAttempt false gives 0, then 31*0+1=1, then
        // 31*1+0=31.
        int result = userInfo != null ? userInfo.hashCode() : 0;
        result = 31 * result + (authenticated ? 1 : 0);
        result = 31 * result + (concurrentLoginAttempt ? 1 : 0);
        return result;
    }

}
