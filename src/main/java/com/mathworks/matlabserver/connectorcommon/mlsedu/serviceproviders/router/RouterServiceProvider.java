package com.mathworks.matlabserver.connectorcommon.mlsedu.serviceproviders.router;

import com.mathworks.matlabserver.connectorcommon.embeddedwebserver.WebServerConfig;
import com.mathworks.matlabserver.connectorcommon.util.HostNameRetriever;
import com.mathworks.matlabserver.connectorcommon.util.StackTraceChecker;
import com.mathworks.matlabserver.internalservices.client.ClientTypeRequestMessageDO;
import com.mathworks.matlabserver.internalservices.router.EndPointDO;
import com.mathworks.matlabserver.internalservices.router.RouterLoginRequestMessageDO;
import com.mathworks.matlabserver.internalservices.router.RouterLoginResponseMessageDO;
import com.mathworks.matlabserver.internalservices.router.RouterService;
import com.mathworks.matlabserver.internalservices.security.SecurityService;

import java.util.ArrayList;
import java.util.List;

/**
 * RouterServiceProvider - Implementation of the router service for EDU.
 */
public class RouterServiceProvider implements RouterService {
    private SecurityService iSecurityService;


    public RouterServiceProvider(SecurityService aSecurityService){

        iSecurityService = aSecurityService;

    }

    /**
     * This method processes a login request sent from a router. The single external
     * router endpoint is sent back as the login end point.
     *
     * @param aRouterLoginRequest - The external router's login request. Non-null.
     * @param aClientTypeRequest - The desktop client making the login request.
     * @return Router login response containing the routing end points.
     */
    @Override
    public RouterLoginResponseMessageDO handleRouterRequest(RouterLoginRequestMessageDO aRouterLoginRequest,
                                                            ClientTypeRequestMessageDO aClientTypeRequest) {

        RouterLoginResponseMessageDO rlrmdo = new RouterLoginResponseMessageDO();

        //Make sure the user authenticates before allowing the user
        if(iSecurityService.isAuthenticated(aRouterLoginRequest.getLogin(),aRouterLoginRequest.getPassword())){

            rlrmdo.setAuthenticated(true);
            rlrmdo.setUserInfo(iSecurityService.getUserInfoFromCredentials(aRouterLoginRequest.getLogin(), aRouterLoginRequest.getPassword(),
                    aRouterLoginRequest.getContext(), aClientTypeRequest));

        }
        rlrmdo.setCurrentTermsOfUse(true);
        rlrmdo.setLoginEndPoints(new String[]{getExternalRouterEndPoint()});

        return rlrmdo;
    }

    @Override
    public boolean isRouter() {
        return true;
    }

    @Override
    public boolean isLeaf() {
        return true;
    }

    /**
     * <p>Retrieves the current routing end point. This method assumes only one network side
     * routing end point.</p>
     *
     * @return The external end point for routing.
     */
    @Override
    public String getExternalRouterEndPoint(){
        String ip;

        //Use localhost while the localhost filter is active and the pairing key servlet is not,
        //otherwise the machine's host name.
        if(!WebServerConfig.getSuppressLocalhostFilter() && !StackTraceChecker.isPairingServletOnStack()){
            ip = "localhost";
        }
        else {
            ip = HostNameRetriever.getHostName();
        }


        if (StackTraceChecker.isSslConnectorOnStack()) {
            //The SSL connector is active, route through the https port.
            return "https://" + ip + ":" + WebServerConfig.getHTTPSPort() + "/";
        }
        else{
            return "http://" + ip + ":" + WebServerConfig.getHTTPPort() + "/";
        }

    }

    /**
     * Retrieves the end points that a particular user id can connect to.
     *
     * @param aUserID - User id that can be used to locate a valid connection end point.
     * @return List holding the single mock connection end point. Non-null.
     */
    @Override
    public List getLeafEndPointsForUserID(String aUserID){

        //In EDU, there is only one end point, always return it.
        List matchingEndpoints = new ArrayList(1);

        //Build a network facing, object
        EndPointDO epdo = new EndPointDO();
        epdo.setId("mock");
        epdo.setIdentifier("mock");
        epdo.setDescription("mock");
        epdo.setExternalEndPoint(getExternalRouterEndPoint());
        epdo.setInternalEndPoint(getExternalRouterEndPoint());

        //Send it out to the client.
        matchingEndpoints.add(epdo);

        return matchingEndpoints;
    }
}
