package com.mathworks.matlabserver.workercommon.client;

/**
 * The services a worker offers to its client (editor, browser, command window, user manager), by
 * name.
 */
public interface ClientServiceRegistry {

    void registerService(String name, Object service);

    Object getService(String name);

    boolean hasService(String name);

    Iterable getAllServices();
}
