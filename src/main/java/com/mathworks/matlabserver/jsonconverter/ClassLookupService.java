package com.mathworks.matlabserver.jsonconverter;

import java.util.Collection;

/**
 * Maps message classes to the type ids that name them in JSON, and back.
 */
public interface ClassLookupService {

    /**
     * @param messageClass - message class
     * @return - the id that names the class in JSON, e.g. "PingRequestMessage"
     */
    String getIdFromClass(Class messageClass);

    /**
     * @param id - type id as found in JSON
     * @return - the exposed message class of that id, or null if there is none
     */
    Class getClassFromId(String id);

    /**
     * @return - every exposed message class
     */
    Collection<Class> getClasses();
}
