package com.mathworks.matlabserver.workercommon.client.services;

/**
 * Acts on the client's command window.
 */
public interface ClientCommandWindowService extends MessageContainerProvider {

    void clearCommandWindow();
}
