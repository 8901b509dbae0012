package com.mathworks.matlabserver.internalservices.serviceregistry;

import java.util.Collection;

/**
 * The services of the server, found by class or by name. A service registered by class is found
 * under the class's name too.
 */
public interface RegistryService {

    <T> void registerService(Class<T> serviceClass, Object service);

    void registerService(String serviceId, Object service);

    <T> T getService(Class<T> serviceClass);

    Object getService(String serviceId);

    /** Every registered service once, in the order of first registration. */
    Collection<Object> getCollection();
}
