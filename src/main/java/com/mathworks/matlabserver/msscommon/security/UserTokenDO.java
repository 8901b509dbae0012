package com.mathworks.matlabserver.msscommon.security;

import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.io.Serializable;

/**
 * Who sends a request: the user's name, session and roles, and the tokens that go with them.
 */
@ExposeClass
public class UserTokenDO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String sessionId;
    private String[] grantedRoles;
    private String sessionCorrelationId;
    private String udcServiceToken;
    private String mwaToken;

    public UserTokenDO() {
    }

    public UserTokenDO(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String[] getGrantedRoles() {
        return grantedRoles;
    }

    public void setGrantedRoles(String[] grantedRoles) {
        this.grantedRoles = grantedRoles;
    }

    public String getSessionCorrelationId() {
        return sessionCorrelationId;
    }

    public void setSessionCorrelationId(String sessionCorrelationId) {
        this.sessionCorrelationId = sessionCorrelationId;
    }

    public String getUdcServiceToken() {
        return udcServiceToken;
    }

    public void setUdcServiceToken(String udcServiceToken) {
        this.udcServiceToken = udcServiceToken;
    }

    public String getMwaToken() {
        return mwaToken;
    }

    public void setMwaToken(String mwaToken) {
        this.mwaToken = mwaToken;
    }
}
