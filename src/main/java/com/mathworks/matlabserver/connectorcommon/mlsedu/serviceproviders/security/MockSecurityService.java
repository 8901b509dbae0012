/*
 * Answers security calls with fixed test data instead of checking credentials. Login accepts any
 * username except "invaliduser" and builds a user with session "testSession" and role "MOTW_ROLE".
 * That user is stored as a static current user shared by every instance. isAuthenticated and
 * getUserInfoFromCredentials both go through login, so each authentication check also replaces the
 * current user. Service registry requests are answered against a ServiceRegistryNullImpl that is
 * held statically.
 */
package com.mathworks.matlabserver.connectorcommon.mlsedu.serviceproviders.security;

import com.mathworks.matlabserver.internalservices.client.ClientTypeRequestMessageDO;
import com.mathworks.matlabserver.internalservices.entitledproducts.EntitledProductsDO;
import com.mathworks.matlabserver.internalservices.faults.MLSException;
import com.mathworks.matlabserver.internalservices.router.RouterLoginRequestMessageDO;
import com.mathworks.matlabserver.internalservices.router.RouterLoginResponseMessageDO;
import com.mathworks.matlabserver.internalservices.security.LoginRequestMessageDO;
import com.mathworks.matlabserver.internalservices.security.LoginResponseMessageDO;
import com.mathworks.matlabserver.internalservices.security.SecurityService;
import com.mathworks.matlabserver.internalservices.security.SessionDescriptorDO;
import com.mathworks.matlabserver.internalservices.security.UserInfoDO;
import com.mathworks.matlabserver.internalservices.serviceendpoints.ServiceRegistryRequestMessageDO;
import com.mathworks.matlabserver.internalservices.serviceendpoints.ServiceRegistryResponseMessageDO;
import com.mathworks.matlabserver.internalservices.wra.UpdateAccountRequestMessageDO;
import com.mathworks.matlabserver.internalservices.wra.UpdateAccountResponseMessageDO;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;
import com.mathworks.matlabserver.serviceregistry.ServiceRegistry;
import com.mathworks.matlabserver.serviceregistry.ServiceRegistryUtils;
import com.mathworks.matlabserver.serviceregistry.impl.ServiceRegistryNullImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * A Mock implementation of the SecurityService.
 */
public class MockSecurityService implements SecurityService {
    /**
     * Static, so one value is shared across all instances: login and getUserInfoFromCurrentContext
     * set it, and logoutFromCurrentContext clears it.
     */
    private static UserInfoDO currentUser = null;
    private static final ServiceRegistry serviceRegistry = new ServiceRegistryNullImpl();

    /**
     * Router login, leaf login and account updates throw IllegalStateException on every call, so
     * users can only be obtained through login, getUserInfoFromCurrentContext or
     * getUserInfoFromCredentials.
     */
    @Override
    public RouterLoginResponseMessageDO handleRouterLogin(RouterLoginRequestMessageDO aRouterLoginRequest, ClientTypeRequestMessageDO clientTypeRequest) {
        throw new IllegalStateException("Not implemented");
    }

    @Override
    public LoginResponseMessageDO handleLeafLogin(LoginRequestMessageDO aLoginRequestMessage, ClientTypeRequestMessageDO clientTypeRequest) {
        throw new IllegalStateException("Not implemented");
    }

    @Override
    public UpdateAccountResponseMessageDO updateAccount(UpdateAccountRequestMessageDO updateAccountRequestMessageDO, ClientTypeRequestMessageDO clientTypeRequest) {
        throw new IllegalStateException("Not implemented");
    }

    @Override
    public ServiceRegistryResponseMessageDO handleServiceRegistryRequest(ServiceRegistryRequestMessageDO sRegRequestMessage) {
        // Delegates to ServiceRegistryUtils with the static null registry, so the answer never
        // depends on this instance.
        return ServiceRegistryUtils.processServiceRegistryRequest(sRegRequestMessage, serviceRegistry);
    }

    @Override
    public UserInfoDO login(String aUsername, String aPassword) {
        // Delegates with the force flag false; the three-argument login does not read that flag
        // either.
        return login(aUsername, aPassword, false);
    }

    /**
     * Logs in any user except "invaliduser", for which an MLSException is thrown.
     * The password is not checked.
     *
     * @return The user info of the logged in user, which also becomes the current user.
     */
    @Override
    public UserInfoDO login(String aUsername, String aPassword, boolean aForceConcurrentSessionLogout) {

        //Throw an exception if the username is invalid
        if(aUsername.equals("invaliduser")){
            // Only the exact, case-sensitive string "invaliduser" is rejected; a null username
            // throws NullPointerException from equals rather than MLSException.
            throw new MLSException("Invalid User Fault Code", "Invalid User");
        }

        UserInfoDO anonymous = new UserInfoDO();
        UserTokenDO anonymousToken = new UserTokenDO();
        anonymousToken.setSessionId("testSession");
        anonymousToken.setGrantedRoles(new String[]{"MOTW_ROLE"});
        anonymousToken.setName(aUsername);
        anonymous.setDisplayName(aUsername);
        anonymous.setUserToken(anonymousToken);
        // Replaces whatever current user was stored before, whichever name it had.
        currentUser = anonymous;

        return anonymous;
    }

    @Override
    public boolean isAuthenticated(String aUsername, String aPassword) {
        try {
            // login never returns null here, so this is true for every username except
            // "invaliduser". As a side effect it replaces the current user. A NullPointerException
            // from a null username is not caught.
            return login(aUsername, aPassword) != null;
        } catch (MLSException e) {
            return false;
        }
    }



    /**
     * Always returns a fixed test user and makes it the current user.
     */
    @Override
    public UserInfoDO getUserInfoFromCurrentContext() {
        UserInfoDO anonymous = new UserInfoDO();

        UserTokenDO anonymousToken = new UserTokenDO();
        anonymousToken.setSessionId("testSession");
        anonymousToken.setGrantedRoles(new String[]{"MOTW_ROLE"});

        // The name is fixed, so after login("student1", ...) this still stores and returns a user
        // named "Test".
        anonymousToken.setName("Test");

        anonymous.setDisplayName("Test");
        anonymous.setUserToken(anonymousToken);
        currentUser = anonymous;
        return currentUser;
    }

    @Override
    public EntitledProductsDO getUserEntitlementsFromCurrentContext() {
      return new EntitledProductsDO();
    }

    /**
     * Returns the properties of the currently logged in user; always empty here.
     */
    @Override
    public Map getCurrentContextProperties() {
        return new HashMap();
    }

    @Override
    public void logoutFromCurrentContext() {

        //Remove the current user.
        currentUser = null;
    }


    @Override
    public SessionDescriptorDO[] getAllActiveSessions(){
        // Returns null rather than an empty array, so callers must check before iterating.
        return null;
    }

    @Override
    public UserInfoDO getUserInfoFromCredentials(String aLogin, String aPassword, Map aContext, ClientTypeRequestMessageDO aClientTypeRequest){

        UserInfoDO anonymous = new UserInfoDO();
        UserTokenDO anonymousToken = new UserTokenDO();

        anonymousToken.setName(aLogin);
        anonymous.setDisplayName(aLogin);
        anonymous.setUserToken(anonymousToken);

        //Make sure the user id is valid
        if(isAuthenticated(aLogin, aPassword)){
            // Roles are set only when isAuthenticated passes, so for "invaliduser" the user is
            // still returned, named but with no granted roles and no session id. The
            // isAuthenticated call stores a different object as the current user, not the one
            // returned here.
            anonymousToken.setGrantedRoles(new String[]{"MOTW_ROLE"});
        }


        return anonymous;

    }
}
