package com.mathworks.matlabserver.workercommon.client.impl;

import com.mathworks.matlabserver.workercommon.client.ClientServiceRegistry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implementation of the {@link ClientServiceRegistry} class that stores services in a Map.
 *
 */
public class MapClientServiceRegistry implements ClientServiceRegistry {

    // The map used to store services.
    private Map services = new ConcurrentHashMap ();

    /**
     * No-arg constructor
     */
    public MapClientServiceRegistry () {
    }

    /**
     * Add a service to be registered under the given name. If a service is already registered,
     * it is replaced by the new service.
     *
     * @param name name of service being registered
     * @param service service to be registered
     */
    public void registerService (String name, Object service) {

        // Put the given service under the given name.
        services.put (name, service);

    }

    /**
     * Get the service with the given name, or null if not found.
     * @param name name of service to be retrieved
     * @return service
     */
    public Object getService (String name) {

        // Return the result.
        return (services.get (name));

    }

    /**
     * Indicates whether a service is available for the given name.
     * @param name name of service to be checked.
     * @return true if service available.
     */
    public boolean hasService (String name) {

        // Return whether the map contains the given name.
        return (services.containsKey (name));

    }

    /**
     * Get an iterable containing all services.
     * @return iterable containing all services
     */
    public Iterable getAllServices () {

        // Return all values in the service map.
        return (services.values ());

    }

}
