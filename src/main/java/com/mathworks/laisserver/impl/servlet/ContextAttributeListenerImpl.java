/*
 * Watches servlet context attributes for the CometD Bayeux server stored under
 * "org.cometd.bayeux". When it appears, the listener installs the message service builder, creates
 * the dispatch service with id "matlab" on that server, and registers the service as a push
 * consumer so replies reach CometD. Removal and replacement events are ignored, so a replaced
 * Bayeux attribute gets no new dispatch service.
 */
package com.mathworks.laisserver.impl.servlet;

import com.mathworks.matlabserver.internalservices.common.MessagePushConsumer;
import com.mathworks.messageservice.MessageServiceBuilderImpl;
import com.mathworks.messageservice.MessageServiceFactory;
import com.mathworks.messageservice.MessageServiceOpaque;
import com.mathworks.messageservice.asynchronous.MessageServiceAsyncPushImpl;

import java.util.logging.Logger;

import javax.servlet.ServletContextAttributeEvent;
import javax.servlet.ServletContextAttributeListener;

import org.cometd.server.BayeuxServerImpl;

public class ContextAttributeListenerImpl implements ServletContextAttributeListener {

    private static final Logger logger = Logger.getLogger(ContextAttributeListenerImpl.class.getName());

    @Override
    public void attributeAdded(ServletContextAttributeEvent event) {
        if (event.getName().equals("org.cometd.bayeux")) {
            logger.info("Found org.cometd.bayeux ServletContextAttribute; creating CometDispatchService");
            // Set before registerMessagePushConsumer asks the factory for the opaque service, so
            // that lookup goes through this builder.
            MessageServiceFactory.setMessageServiceBuilder(new MessageServiceBuilderImpl());
            // The cast requires the attribute value to be a BayeuxServerImpl. Any other value
            // throws ClassCastException.
            final BayeuxServerImpl bayeuxServer = (BayeuxServerImpl) event.getValue();
            final CometDispatchServiceImpl cometDispatchService = new CometDispatchServiceImpl(bayeuxServer, "matlab");
            registerMessagePushConsumer(cometDispatchService);
        }
    }

    @Override
    public void attributeRemoved(ServletContextAttributeEvent event) {

    }

    @Override
    public void attributeReplaced(ServletContextAttributeEvent event) {

    }

    private void registerMessagePushConsumer(MessagePushConsumer cometDispatchService) {
        MessageServiceOpaque messageServiceOpaque = MessageServiceFactory.getMessageServiceOpaque();
        // Registration happens only for the async push service. With any other service, the
        // dispatch service receives no replies.
        if (messageServiceOpaque instanceof MessageServiceAsyncPushImpl) {
            ((MessageServiceAsyncPushImpl) messageServiceOpaque).addMessagePushConsumer(cometDispatchService);
        }
    }
}
