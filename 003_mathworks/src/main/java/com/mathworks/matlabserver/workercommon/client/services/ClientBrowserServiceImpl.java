/*
 * Wraps a URL in an OpenWithBrowserRequestMessageDO and queues it in this instance's message
 * container, which callers read through getMessageContainer.
 */
package com.mathworks.matlabserver.workercommon.client.services;

import com.mathworks.matlabserver.internalservices.file.OpenWithBrowserRequestMessageDO;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;

public class ClientBrowserServiceImpl implements ClientBrowserService
{
    private MessageContainerDO messageContainer = new MessageContainerDO();

    @Override
    public void openWithBrowser(String iUrl)
    {
        OpenWithBrowserRequestMessageDO  openWithBrowserRequestMessageDO = new OpenWithBrowserRequestMessageDO(iUrl);
        // The message is keyed by its class. The URL is passed on unchanged, with no checking
        // here.
        messageContainer.addMessage(OpenWithBrowserRequestMessageDO.class, openWithBrowserRequestMessageDO);
    }

    @Override
    public MessageContainerDO getMessageContainer() {
        return messageContainer;
    }
}
