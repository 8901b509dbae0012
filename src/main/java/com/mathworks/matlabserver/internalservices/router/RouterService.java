package com.mathworks.matlabserver.internalservices.router;

import com.mathworks.matlabserver.internalservices.client.ClientTypeRequestMessageDO;

import java.util.List;

/**
 * Routes logins to the end points that serve a user.
 */
public interface RouterService {

    RouterLoginResponseMessageDO handleRouterRequest(RouterLoginRequestMessageDO routerLoginRequest,
                                                     ClientTypeRequestMessageDO clientTypeRequest);

    boolean isRouter();

    boolean isLeaf();

    /** The end point under which the router is reached from the network. */
    String getExternalRouterEndPoint();

    /** The EndPointDO objects a user can connect to. */
    List getLeafEndPointsForUserID(String userID);
}
