/*
 * Answers security-related requests carried in a message container. For each request type it looks
 * for a request, consumes it and adds a matching response, then returns the same container. User
 * data comes from the SecurityService and router logins from the RouterService, both looked up in
 * the global service registry on each call. The client type request is read first and kept in a
 * local variable so the router login step can still receive it after it is consumed. Authorization
 * detail requests run the MATLAB functions ver and feature through the MVM executor and map the
 * product names with ProductIdentifier.
 */
package com.mathworks.matlabserver.connectorcommon.mlsedu.serviceproviders.security;

import com.mathworks.matlabserver.connectorcommon.util.MatlabEvalHelper;
import com.mathworks.matlabserver.internalservices.client.ClientTypeRequestMessageDO;
import com.mathworks.matlabserver.internalservices.client.ClientTypeResponseMessageDO;
import com.mathworks.matlabserver.internalservices.compute.ComputeTokenDO;
import com.mathworks.matlabserver.internalservices.entitledproducts.AuthorizationDetailsRequestMessageDO;
import com.mathworks.matlabserver.internalservices.entitledproducts.AuthorizationDetailsResponseMessageDO;
import com.mathworks.matlabserver.internalservices.faults.MLSException;
import com.mathworks.matlabserver.internalservices.router.RouterLoginRequestMessageDO;
import com.mathworks.matlabserver.internalservices.router.RouterLoginResponseMessageDO;
import com.mathworks.matlabserver.internalservices.router.RouterService;
import com.mathworks.matlabserver.internalservices.security.AccountInfoDO;
import com.mathworks.matlabserver.internalservices.security.CurrentUserRequestMessageDO;
import com.mathworks.matlabserver.internalservices.security.CurrentUserResponseMessageDO;
import com.mathworks.matlabserver.internalservices.security.LoginRequestMessageDO;
import com.mathworks.matlabserver.internalservices.security.LoginResponseMessageDO;
import com.mathworks.matlabserver.internalservices.security.LogoutRequestMessageDO;
import com.mathworks.matlabserver.internalservices.security.LogoutResponseMessageDO;
import com.mathworks.matlabserver.internalservices.security.SecurityMessageService;
import com.mathworks.matlabserver.internalservices.security.SecurityService;
import com.mathworks.matlabserver.internalservices.security.UserInfoDO;
import com.mathworks.matlabserver.internalservices.serviceendpoints.ServiceRegistryRequestMessageDO;
import com.mathworks.matlabserver.internalservices.serviceendpoints.ServiceRegistryResponseMessageDO;
import com.mathworks.matlabserver.internalservices.serviceregistry.RegistryService;
import com.mathworks.matlabserver.internalservices.serviceregistry.ServiceRegistryFactory;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;
import com.mathworks.matlabserver.workercommon.desktopservices.DesktopServicesFacadeImpl;
import com.mathworks.matlabserver.workercommon.util.MatlabFactory;
import com.mathworks.mvm.exec.FutureFevalResult;
import com.mathworks.mvm.exec.MatlabExecutor;
import com.mathworks.mvm.exec.MatlabFevalRequest;
import com.mathworks.product.util.ProductIdentifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

/**
 * SecurityMessageProvider - Implementations of all security services for EDU.
 *
 * --Requests this provider answers --
 *
 * ClientTypeRequest
 * CurrentUserRequest
 * LoginRequest
 * LogoutRequest
 * RouterLoginRequest
 * ServiceRegistryRequest
 * AuthorizationDetailsRequest
 */
public class SecurityMessageProvider implements SecurityMessageService {
    private final DesktopServicesFacadeImpl desktopServices;
    private static final Logger logger = Logger.getLogger(SecurityMessageProvider.class.getName());

    public SecurityMessageProvider(DesktopServicesFacadeImpl desktopServices) {
        this.desktopServices = desktopServices;
    }

    /**
     * <p>This method will handle security based messages during login, logout and other exchanges related
     * to session info or provisioning.</p>
     *
     * @param aMessageContainerDO The message container we're handling.
     * @return The modified message container.
     */
    @Override
    public MessageContainerDO sendMessages(MessageContainerDO aMessageContainerDO) {

        // Looked up on every call rather than stored, so whatever is registered at that moment is
        // used; the cast below fails if the registered object is not a SecurityService.
        RegistryService rs = ServiceRegistryFactory.getServiceRegistry();

        //Look up the security service that answers the user related requests.
        SecurityService securityService = (SecurityService) rs.getService(SecurityService.class);

        //Store the client type for later
        ClientTypeRequestMessageDO clientTypeRequest = (ClientTypeRequestMessageDO)
                aMessageContainerDO.getMessage(ClientTypeRequestMessageDO.class);

        //Client type request, just pass along.
        if(clientTypeRequest != null){
            // Consumed before the response is added; the local variable still holds the request
            // for the router login step further down.
            aMessageContainerDO.consumeMessage(ClientTypeRequestMessageDO.class);

            // Throws MLSException if the MATLAB path setup fails. That is not caught here, so
            // every later request in the container is left unanswered while the client type
            // request is already consumed.
            setupMotwPaths(clientTypeRequest);

            //Send something back to the user
            ClientTypeResponseMessageDO ctrmdo = new ClientTypeResponseMessageDO();
            // Properties and uuid are echoed so the client can pair this response with its
            // request.
            ctrmdo.setProperties(clientTypeRequest.getProperties());
            ctrmdo.setUuid(clientTypeRequest.getUuid());

            aMessageContainerDO.addMessage(ClientTypeResponseMessageDO.class, ctrmdo);
        }

        //Always respond back with current user information.
        CurrentUserRequestMessageDO currentUserRequestMessageDO = (CurrentUserRequestMessageDO)
                aMessageContainerDO.getMessage(CurrentUserRequestMessageDO.class);
        // When the security service returns null, the response is still added, with authenticated
        // left at its default and no user info.
        if( currentUserRequestMessageDO != null){
            aMessageContainerDO.consumeMessage(CurrentUserRequestMessageDO.class);

            //Send something back as the current user information
            CurrentUserResponseMessageDO currentUserResponse = new CurrentUserResponseMessageDO();

            //Store the correct ID on the response.
            currentUserResponse.setUuid(currentUserRequestMessageDO.getUuid());

            //The user counts as authenticated when the security service knows a current user.
            UserInfoDO userInfo = securityService.getUserInfoFromCurrentContext();

            //Store the user info here
            if(userInfo != null){
                currentUserResponse.setAuthenticated(true);
                currentUserResponse.setUserInfo(userInfo);
            }

            //Add back to the message container
            aMessageContainerDO.addMessage(CurrentUserResponseMessageDO.class, currentUserResponse);
        }

        //Always repsond to login request
        LoginRequestMessageDO loginRequestMessageDO = (LoginRequestMessageDO)
                aMessageContainerDO.getMessage(LoginRequestMessageDO.class);
        if( loginRequestMessageDO != null){
            // An exception from login, such as the MLSException the mock service throws for
            // "invaliduser", is not caught here. In that case no login response is added and the
            // later requests go unanswered.
            aMessageContainerDO.consumeMessage(LoginRequestMessageDO.class);

            //Provide a login response
            LoginResponseMessageDO loginResponseMessageDO = new LoginResponseMessageDO();

            //Log in through the security service.
            UserInfoDO userInfo = securityService.login(loginRequestMessageDO.getLogin() , loginRequestMessageDO.getPassword(), loginRequestMessageDO.isForceConcurrentSessionLogout());

            //Authenticated when the security service returned a user.
            loginResponseMessageDO.setAuthenticated(userInfo!=null);
            // A concurrent login is never reported, whatever force-logout flag the request
            // carried.
            loginResponseMessageDO.setConcurrentLoginAttempt(false);
            loginResponseMessageDO.setUserInfo(userInfo);

            //We can only provide account info for an authenticated user.
            if(userInfo != null) {
                // Account info always marks the terms of use as accepted and carries a fixed
                // activation key.
                AccountInfoDO aido = new AccountInfoDO();
                aido.setAcceptTermsOfUse(true);
                aido.setActivationKey("TESTKEY");
                aido.setUserId(userInfo.getUserId());
                loginResponseMessageDO.setAccountInfo(aido);
            }

            //Store the login event
            aMessageContainerDO.addMessage(LoginResponseMessageDO.class, loginResponseMessageDO);
        }

        //Always respond to a logout event
        LogoutRequestMessageDO logoutRequestMessageDO = (LogoutRequestMessageDO)
                aMessageContainerDO.getMessage(LogoutRequestMessageDO.class);
        if( logoutRequestMessageDO  != null){

            //Always provide some logout message for now.
            LogoutResponseMessageDO logoutResponseMessage = new LogoutResponseMessageDO();

            // The response is empty, and the security service's logoutFromCurrentContext is not
            // called here, so any current user it stores stays in place.
            aMessageContainerDO.consumeMessage(LogoutRequestMessageDO.class);
            aMessageContainerDO.addMessage(LogoutResponseMessageDO.class, logoutResponseMessage);

        }

        //Send router based object
        RouterLoginRequestMessageDO routerLoginRequestMessageDO = (RouterLoginRequestMessageDO)
                aMessageContainerDO.getMessage(RouterLoginRequestMessageDO.class);
        if(routerLoginRequestMessageDO!=null){
            aMessageContainerDO.consumeMessage(RouterLoginRequestMessageDO.class);

            // Looked up only when a router login is present. The client type request passed on is
            // null when this container carried none.
            RouterService rsp = (RouterService)rs.getService(RouterService.class);

            RouterLoginResponseMessageDO rlrmdo = rsp.handleRouterRequest(routerLoginRequestMessageDO, clientTypeRequest);

            aMessageContainerDO.addMessage(RouterLoginResponseMessageDO.class, rlrmdo);
        }

        //Send service registry object
        ServiceRegistryRequestMessageDO sRegRequestMessageDO = (ServiceRegistryRequestMessageDO)
                aMessageContainerDO.getMessage(ServiceRegistryRequestMessageDO.class);
        if(sRegRequestMessageDO!=null){
            aMessageContainerDO.consumeMessage(ServiceRegistryRequestMessageDO.class);

            // The registry answer comes from the security service found above, not from rs.
            ServiceRegistryResponseMessageDO srrmdo = securityService.handleServiceRegistryRequest(sRegRequestMessageDO);

            aMessageContainerDO.addMessage(ServiceRegistryResponseMessageDO.class, srrmdo);
        }

        AuthorizationDetailsRequestMessageDO authorizationDetailsRequestMessageDO = (AuthorizationDetailsRequestMessageDO)
                aMessageContainerDO.getMessage(AuthorizationDetailsRequestMessageDO.class);
        if( authorizationDetailsRequestMessageDO != null){
            // Consumed before the attribute is read; the uuid is copied so the client can match
            // the response.
            aMessageContainerDO.consumeMessage(AuthorizationDetailsRequestMessageDO.class);
            AuthorizationDetailsResponseMessageDO authorizationDetailsResponseMessageDO = new AuthorizationDetailsResponseMessageDO();
            authorizationDetailsResponseMessageDO.setUuid(authorizationDetailsRequestMessageDO.getUuid());

            // The attribute name comes from the request's own properties; if that key is absent
            // this is null.
            String authAttribute = (String) authorizationDetailsRequestMessageDO.getAuthorizationProperties().get("authorizationAttribute");
            // Default the requested attribute to an empty list
            authorizationDetailsResponseMessageDO.getAuthorizationProperties().put(authAttribute, Collections.<String>emptyList());
            // Blank or null attributes skip the MATLAB calls and keep the empty-list default put
            // just above. Unrecognized names behave the same, because none of the four branches
            // below replaces that default.
            if (StringUtils.isNotBlank(authAttribute)) {
                List<String> values = new ArrayList<String>();
                List<String> codes = new ArrayList<String>();
                // Calls ver with no arguments and one output; future.get below blocks until MATLAB
                // answers.
                MatlabExecutor executor = MatlabFactory.getMVM().getExecutor();
                Object[] objs = new Object[0];
                FutureFevalResult future = executor.submit(new MatlabFevalRequest("ver", Integer.valueOf(1), objs));
                Object[] productsInfo = (Object[]) null;
                try {
                    // Element 1 of the returned array is taken as the product list, each entry an
                    // Object[] whose first element is the product name. Any other shape ends in a
                    // ClassCastException that is caught below.
                    productsInfo = (Object[]) ((Object[]) future.get())[1];
                    for (Object o : productsInfo) {
                        String product = (String) ((Object[]) o)[0];
                        // Set values
                        if (ProductIdentifier.get(product) != null) {
                            // Names ProductIdentifier does not know are skipped in both lists, so
                            // index i in values and in codes always belongs to the same product.
                            values.add(ProductIdentifier.get(product).getFlexName()); //id (e.g. matlab_dist)
                            codes.add(ProductIdentifier.get(product).getBaseCode()); // (e.g. 1)
                        }
                    }
                    // Exactly four attribute names are recognized, compared case-sensitively; the
                    // first two put the collected lists as they are.
                    if (StringUtils.equals(authAttribute, "authorizedProductIds")) {
                        authorizationDetailsResponseMessageDO.getAuthorizationProperties().put(authAttribute, values);
                    }
                    else if (StringUtils.equals(authAttribute, "authorizedProductBaseCodes")) {
                        authorizationDetailsResponseMessageDO.getAuthorizationProperties().put(authAttribute, codes);
                    }
                    else if (StringUtils.equals(authAttribute, "licensedAndInstalledProductIds")) {
                        // Keeps only the flex names that MATLAB's license feature list also
                        // contains; see retainInstalledProducts for the case rule.
                        values = filterInstalledProducts(values);
                        authorizationDetailsResponseMessageDO.getAuthorizationProperties().put(authAttribute, values);
                    }
                    else if (StringUtils.equals(authAttribute, "licensedAndInstalledProductBaseCodes")) {
                        // Filters the flex names by installation, then turns the remaining names
                        // into base codes.
                        values = toBaseCodes(values);
                        authorizationDetailsResponseMessageDO.getAuthorizationProperties().put(authAttribute, values);
                    }
                } catch (Exception e) {
                    // Any failure, including an interrupted wait or a bad cast, is only logged.
                    // The response is still added with the value the attribute held at that point,
                    // usually the empty default.
                    logger.log(Level.SEVERE, "Error",e);
                }
            }

            aMessageContainerDO.addMessage(AuthorizationDetailsResponseMessageDO.class, authorizationDetailsResponseMessageDO);
        }

        return aMessageContainerDO;
    }

    private List toBaseCodes(List aValues) {
        List<String> licensedAndInstalledProducts = filterInstalledProducts(aValues);
        List<String> licensedAndInstalledProductBaseCodes = new ArrayList<String>();
        for (String product : licensedAndInstalledProducts) {
            // Looks each name up again in ProductIdentifier; these are flex names from
            // getFlexName, not the names ver returned.
            licensedAndInstalledProductBaseCodes.add(ProductIdentifier.get(product).getBaseCode());
        }
        return licensedAndInstalledProductBaseCodes;
    }

    private List filterInstalledProducts(List aValues) {
        MatlabExecutor MLexecutor = MatlabFactory.getMVM().getExecutor();
        // Runs feature('lmfeaturelist', 2) with one output; each element of the result is cast to
        // a String.
        Object[] args = new Object[]{"lmfeaturelist", Integer.valueOf(2)};
        FutureFevalResult installedProductsResult;
        installedProductsResult = MLexecutor.submit(new MatlabFevalRequest("feature",
                Integer.valueOf(1), args));

        Object[] installedProducts = (Object[]) null;
        List<String> installedProductList = new ArrayList<String>();

        try {
            installedProducts = (Object[]) installedProductsResult.get();
            for (Object o : installedProducts) {
                String product = (String) o;
                installedProductList.add(product);
            }
        }

        catch (Exception e) {
                // On failure the list keeps only the names read before the error, possibly none,
                // so the filter below drops those products instead of failing.
                logger.log(Level.SEVERE, "Error", e);
        }

        return retainInstalledProducts(installedProductList, aValues);
    }

    private List retainInstalledProducts(List aInstalledProductList, List aValues) {
        List<String> licensedAndInstalledProducts = new ArrayList<String>();
        for (String authorizedProduct : (List<String>)aValues) {
            // Only the authorized name is lower-cased, so the installed list must hold lower-case
            // names: "Some_Toolbox" is kept when it holds "some_toolbox", never when it holds only
            // "Some_Toolbox". Kept names retain their original case and order, and duplicates stay
            // duplicated.
            if (aInstalledProductList.contains(authorizedProduct.toLowerCase())) {
                licensedAndInstalledProducts.add(authorizedProduct);
            }
        }
        return licensedAndInstalledProducts;
    }

    @Override
    public MessageContainerDO sendMessages(UserTokenDO aUserTokenDO , MessageContainerDO aMessageContainerDO){
        // The user token is ignored, so handling is identical to the one-argument form.
        return (MessageContainerDO) sendMessages(aMessageContainerDO);
    }

    /**
     * Processes all messages the same way as without tokens; the tokens are ignored.
     *
     * @param aUserTokenDO The user token, unused.
     * @param aComputeTokenDO The compute token, unused.
     * @param aMessageContainerDO The message container we're handling.
     * @return The modified message container.
     */
    @Override
    public MessageContainerDO sendMessages(UserTokenDO aUserTokenDO, ComputeTokenDO aComputeTokenDO, MessageContainerDO aMessageContainerDO){
           return (MessageContainerDO) sendMessages(aMessageContainerDO);
    }

    /**
     * For MOTW clients, stores three folder names under the root application-data key
     * MATLAB_CONNECTOR_MOTW_PATHS. Returns the evaluated command string, or null when nothing ran,
     * including for a null request.
     */
    public String setupMotwPaths(final ClientTypeRequestMessageDO clientTypeRequestMessage) {
        String evalStr = null;
        if (clientTypeRequestMessage != null && clientTypeRequestMessage.isMotw()) {
            evalStr = "setappdata(0, 'MATLAB_CONNECTOR_MOTW_PATHS', {'web_client', 'web_common', 'common'});";
            if (MatlabEvalHelper.evaluate(evalStr).isError()) {
                // An error from the evaluation becomes an MLSException with code
                // SecurityService.UserNotProvisioned, which sendMessages lets propagate.
                throw new MLSException("SecurityService.UserNotProvisioned", "error while trying to setup the path for the user.");
            }
        }
        return evalStr;
    }
}
