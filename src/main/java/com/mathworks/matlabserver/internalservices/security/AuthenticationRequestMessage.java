/*
 * Declares the accessors an authentication request needs: a login name, a password and a
 * string-to-string context map.
 */
package com.mathworks.matlabserver.internalservices.security;

import java.util.Map;

public interface AuthenticationRequestMessage {
    String getLogin();

    void setLogin(String login);

    String getPassword();

    void setPassword(String password);

    Map<String, String> getContext();

    void setContext(Map<String, String> context);

}
