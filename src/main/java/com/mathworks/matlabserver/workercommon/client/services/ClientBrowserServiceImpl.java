/*
 * Turns each openWithBrowser call into an OpenWithBrowserRequestMessageDO for the given URL and
 * adds it to the instance's message container, which getMessageContainer returns to the caller.
 */
package com.mathworks.matlabserver.workercommon.client.services;

import com.mathworks.matlabserver.internalservices.file.OpenWithBrowserRequestMessageDO;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;

/**
 * ClientBrowserService queues a request for the client to open a given URL in a browser
 *
 */
public class ClientBrowserServiceImpl implements ClientBrowserService {

    /**
     * Created once per instance and never replaced, so getMessageContainer returns the same
     * container that openWithBrowser fills.
     */
    private MessageContainerDO messageContainer = new MessageContainerDO();

    @Override
    public void openWithBrowser(String url) {
        OpenWithBrowserRequestMessageDO openWithBrowserMessage = new
                OpenWithBrowserRequestMessageDO(url);

        messageContainer.addMessage(OpenWithBrowserRequestMessageDO.class, openWithBrowserMessage);
    }

    @Override
    public MessageContainerDO getMessageContainer() {
        return messageContainer;
    }
}
