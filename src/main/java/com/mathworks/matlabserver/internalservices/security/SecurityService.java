package com.mathworks.matlabserver.internalservices.security;

import com.mathworks.matlabserver.internalservices.client.ClientTypeRequestMessageDO;
import com.mathworks.matlabserver.internalservices.entitledproducts.EntitledProductsDO;
import com.mathworks.matlabserver.internalservices.router.RouterLoginRequestMessageDO;
import com.mathworks.matlabserver.internalservices.router.RouterLoginResponseMessageDO;
import com.mathworks.matlabserver.internalservices.serviceendpoints.ServiceRegistryRequestMessageDO;
import com.mathworks.matlabserver.internalservices.serviceendpoints.ServiceRegistryResponseMessageDO;
import com.mathworks.matlabserver.internalservices.wra.UpdateAccountRequestMessageDO;
import com.mathworks.matlabserver.internalservices.wra.UpdateAccountResponseMessageDO;

import java.util.Map;

/*
 * One point of contact for security related service requests.
 */
public interface SecurityService {

    // login a user by using the message properties passed into them
    RouterLoginResponseMessageDO handleRouterLogin(RouterLoginRequestMessageDO loginRequestMessage, ClientTypeRequestMessageDO clientTypeRequestMessage);

    /**
     * Leaf counterpart of handleRouterLogin; it returns the leaf LoginResponseMessageDO instead of
     * the router reply.
     */
    LoginResponseMessageDO handleLeafLogin(LoginRequestMessageDO loginRequestMessage, ClientTypeRequestMessageDO clientTypeRequestMessage);

    /**
     * Like the login handlers, it takes the client type request alongside the main request.
     */
    UpdateAccountResponseMessageDO updateAccount(UpdateAccountRequestMessageDO updateAccountRequestMessage, ClientTypeRequestMessageDO clientTypeRequestMessage);

    /**
     * Takes no client type, unlike the login and account handlers.
     */
    ServiceRegistryResponseMessageDO handleServiceRegistryRequest(ServiceRegistryRequestMessageDO serviceRegistryRequestMessage);

    /**
     * login a user and set the current user context.
     * 
     * @param authenticationHeader
     *            authentication header of this user
     * @param authenticationToken
     *            authentication token of this user
     * @return userInfo reference to an object with the user information
     */

    UserInfoDO login(String authenticationHeader, String authenticationToken);

    /**
     * Overload of login that takes dontCheckForStoppedUser as an extra switch.
     */
    UserInfoDO login(String authenticationHeader, String authenticationToken, boolean dontCheckForStoppedUser);

    /**
     * Takes the same header and token pair as login, but returns only a yes or no.
     */
    boolean isAuthenticated(String authenticationHeader, String authenticationToken);

    /**
     * Resolves user info from a name, a token, a context map and the client type.
     */
    UserInfoDO getUserInfoFromCredentials(String username, String token, Map<String, String> context, ClientTypeRequestMessageDO clientType);

    /**
     * Get the entitlements of the current user context
     * 
     * @return EntitledProductsDO the entitled products of the caller
     */
    EntitledProductsDO getUserEntitlementsFromCurrentContext();

    /**
     * return the user info of the current user context
     * 
     * @return UserInfoDO the specific user information for the caller.
     */
    UserInfoDO getUserInfoFromCurrentContext();

    /**
     * Get the properties that are currently represented in this connection context
     * 
     * @return a Map of the context properties
     */
    Map<String, String> getCurrentContextProperties();

    /**
     * Logout the current user from the current context
     */
    void logoutFromCurrentContext();

    // Get all the active session for the current user
    SessionDescriptorDO[] getAllActiveSessions();
}
