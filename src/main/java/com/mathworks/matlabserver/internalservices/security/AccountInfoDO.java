package com.mathworks.matlabserver.internalservices.security;

import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.io.Serializable;

/**
 * The account of a logged-in user.
 */
@ExposeClass
public class AccountInfoDO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String activationKey;
    private boolean acceptTermsOfUse;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getActivationKey() {
        return activationKey;
    }

    public void setActivationKey(String activationKey) {
        this.activationKey = activationKey;
    }

    public boolean isAcceptTermsOfUse() {
        return acceptTermsOfUse;
    }

    public void setAcceptTermsOfUse(boolean acceptTermsOfUse) {
        this.acceptTermsOfUse = acceptTermsOfUse;
    }
}
