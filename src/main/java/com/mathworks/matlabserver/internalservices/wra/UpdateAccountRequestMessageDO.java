package com.mathworks.matlabserver.internalservices.wra;

import com.mathworks.matlabserver.internalservices.message.AbstractMessageDO;
import com.mathworks.matlabserver.internalservices.security.AccountInfoDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

/**
 * Asks to update the account of the current user.
 */
@ExposeClass
public class UpdateAccountRequestMessageDO extends AbstractMessageDO {
    private static final long serialVersionUID = 1L;

    private AccountInfoDO accountInfo;

    public AccountInfoDO getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(AccountInfoDO accountInfo) {
        this.accountInfo = accountInfo;
    }
}
