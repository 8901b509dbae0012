package com.mathworks.matlabserver.internalservices.serviceregistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the one service registry of the process.
 */
public final class ServiceRegistryFactory {

    private static final RegistryService registry = new MapRegistryService();

    private ServiceRegistryFactory() {
    }

    public static RegistryService getServiceRegistry() {
        return registry;
    }

    /** Keys are class names; the map keeps the order in which services were first registered. */
    private static final class MapRegistryService implements RegistryService {

        private final Map<String, Object> services = new LinkedHashMap<String, Object>();

        @Override
        public <T> void registerService(Class<T> serviceClass, Object service) {
            registerService(serviceClass.getName(), service);
        }

        @Override
        public synchronized void registerService(String serviceId, Object service) {
            services.put(serviceId, service);
        }

        @Override
        public <T> T getService(Class<T> serviceClass) {
            return serviceClass.cast(getService(serviceClass.getName()));
        }

        @Override
        public synchronized Object getService(String serviceId) {
            return services.get(serviceId);
        }

        @Override
        public synchronized Collection<Object> getCollection() {
            Collection<Object> collection = new ArrayList<Object>();
            for (Object service : services.values()) {
                if (!containsSame(collection, service)) {
                    collection.add(service);
                }
            }
            return collection;
        }

        private static boolean containsSame(Collection<Object> collection, Object service) {
            for (Object o : collection) {
                if (o == service) {
                    return true;
                }
            }
            return false;
        }
    }
}
