package com.mathworks.matlabserver.internalservices.wra;

import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.internalservices.security.AccountInfoDO;
import com.mathworks.matlabserver.internalservices.security.LoginResponseMessage;
import com.mathworks.matlabserver.internalservices.security.UserInfoDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

/**
 * Data object holding the account and identity information retrieved during "updateaccount" request.
 */
@ExposeClass
public class UpdateAccountResponseMessageDO extends AbstractResponseMessageDO implements LoginResponseMessage {
	/**
	 * Keep this value while the serialized form stays compatible. Changing it makes instances
	 * serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Account and user info both start null and are only filled through the setters. Readers going
	 * through LoginResponseMessage must cope with either one being unset.
	 */
	private AccountInfoDO accountInfo;
    private UserInfoDO userInfo;

    /**
     * Gets account information
     *
     * @return accountInfo - account information
     */
    @Override
    public AccountInfoDO getAccountInfo() {
        return accountInfo;
    }

    /**
     * Sets the account information
     *
     * @param accountInfo - account information to set
     */
    @Override
    public void setAccountInfo(AccountInfoDO accountInfo) {
        this.accountInfo = accountInfo;
    }

    /**
     * Gets user information
     *
     * @return userInfo - user information
     */
    @Override
    public UserInfoDO getUserInfo() {
        return userInfo;
    }

    /**
     * Sets user information
     *
     * @param userInfo - user information to set
     */
    @Override 
    public void setUserInfo(UserInfoDO userInfo) {
        this.userInfo = userInfo;
    }
}
