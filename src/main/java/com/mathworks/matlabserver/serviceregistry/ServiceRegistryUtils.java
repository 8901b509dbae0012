package com.mathworks.matlabserver.serviceregistry;

import com.mathworks.matlabserver.internalservices.serviceendpoints.ServiceIdentifierEnum;
import com.mathworks.matlabserver.internalservices.serviceendpoints.ServiceRegistryRequestMessageDO;
import com.mathworks.matlabserver.internalservices.serviceendpoints.ServiceRegistryResponseMessageDO;

public class ServiceRegistryUtils {

    /**
     * Answers a service registry request from the registry. Unknown service names and services
     * without an end point are left out of the response.
     */
    public static ServiceRegistryResponseMessageDO processServiceRegistryRequest(ServiceRegistryRequestMessageDO request,
                                                                                 ServiceRegistry registry) {
        ServiceRegistryResponseMessageDO response = new ServiceRegistryResponseMessageDO();
        response.setUuid(request.getUuid());
        if (request.getServiceIdentifiers() != null) {
            for (String name : request.getServiceIdentifiers()) {
                if (ServiceIdentifierEnum.contains(name)) {
                    String endPoint = registry.getServiceEndPoint(ServiceIdentifierEnum.valueOf(name));
                    if (endPoint != null) {
                        response.getServiceEndPoints().put(name, endPoint);
                    }
                }
            }
        }
        return response;
    }
}
