// Stand-in for the host desktop's cosg library: holds the process's one registry.
package com.mathworks.cosg;

public final class CosgRegistryFactory {

    private static final CosgRegistry registry = new CosgRegistry();

    private CosgRegistryFactory() {
    }

    public static CosgRegistry getRegistry() {
        return registry;
    }
}
