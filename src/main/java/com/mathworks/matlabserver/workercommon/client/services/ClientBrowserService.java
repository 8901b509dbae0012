package com.mathworks.matlabserver.workercommon.client.services;

/**
 * Asks the client to open a URL in a browser.
 */
public interface ClientBrowserService extends MessageContainerProvider {

    void openWithBrowser(String url);
}
