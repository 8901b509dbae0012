package com.mathworks.matlabserver.workercommon.client;

import com.mathworks.matlabserver.workercommon.client.impl.DefaultClientServiceRegistryFacade;
import com.mathworks.matlabserver.workercommon.client.impl.MapClientServiceRegistry;

/**
 * Factory for accessing a registry for client services. The instance is created lazily.
 */
public class ClientServiceRegistryFactory {

    private static ClientServiceRegistry clientServiceRegistry = null;

    /**
     * Synchronized so concurrent first calls create only one MapClientServiceRegistry.
     */
    public static synchronized ClientServiceRegistry getClientServiceRegistry () {
        if (clientServiceRegistry == null) {
            clientServiceRegistry = new MapClientServiceRegistry();
        }
        return (clientServiceRegistry);
    }

    /**
     * Passing null makes the next getter create a fresh empty MapClientServiceRegistry.
     */
    public static synchronized void setClientServiceRegistry (ClientServiceRegistry cs) {
        clientServiceRegistry = cs;
    }

    private static ClientServiceRegistryFacade clientServiceRegistryFacade = null;

    /**
     * Return the registry to be used for accessing services.
     * @return registry
     */
    public static synchronized ClientServiceRegistryFacade getClientServiceRegistryFacade () {
        // Lazily creates the default facade under the class lock; a facade set earlier is returned
        // unchanged.
        if (clientServiceRegistryFacade == null) {
            clientServiceRegistryFacade = new DefaultClientServiceRegistryFacade();
        }
        return (clientServiceRegistryFacade);
    }

    /**
     * Set the registry to be returned when getClientServiceRegistryFacade() is called.
     * @param cs value to be returned when getClientServiceRegistryFacade() is called.
     */
    public static synchronized void setClientServiceRegistryFacade(ClientServiceRegistryFacade cs) {
        // Passing null restores the lazily created default on the next get.
        clientServiceRegistryFacade = cs;
    }


}
