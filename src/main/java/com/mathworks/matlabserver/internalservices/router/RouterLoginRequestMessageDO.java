package com.mathworks.matlabserver.internalservices.router;

import com.mathworks.matlabserver.internalservices.message.AbstractMessageDO;
import com.mathworks.matlabserver.internalservices.security.AuthenticationRequestMessage;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.util.Map;

/**
 * Login request sent to a router. It can be sent before the user is authenticated.
 */
@ExposeClass(requiresAuthentication = false)
public class RouterLoginRequestMessageDO extends AbstractMessageDO implements AuthenticationRequestMessage {
    private static final long serialVersionUID = 1L;

    private String login;
    private String password;
    private Map<String, String> context;

    @Override
    public String getLogin() {
        return login;
    }

    @Override
    public void setLogin(String login) {
        this.login = login;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public Map<String, String> getContext() {
        return context;
    }

    @Override
    public void setContext(Map<String, String> context) {
        this.context = context;
    }
}
