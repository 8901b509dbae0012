package com.mathworks.matlabserver.common.transport.rmi;

import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

/**
 * Looks up remote objects in an RMI registry.
 */
public class RMIRegistryManagerExtended {

    private static final String LOCALHOST = "localhost";

    private final String host;
    private final int port;

    private RMIRegistryManagerExtended(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /**
     * @param port port of the registry on this machine
     */
    public static RMIRegistryManagerExtended getRMIRegistryManagerForLocalhost(int port) {
        return new RMIRegistryManagerExtended(LOCALHOST, port);
    }

    public Remote lookup(String name) throws RemoteException, NotBoundException {
        Registry registry = LocateRegistry.getRegistry(host, port);
        return registry.lookup(name);
    }
}
