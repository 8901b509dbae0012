package com.mathworks.messageservice;

import com.mathworks.messageservice.builders.MessageServiceBuilder;

/**
 * Hands out the process's message services. Each is made once by the builder that was set and then
 * kept, because subscriptions belong to one instance; setting a builder (or null) starts afresh.
 */
public final class MessageServiceFactory {

    private static MessageServiceBuilder builder;
    private static MessageService messageService;
    private static MessageServiceOpaque messageServiceOpaque;

    private MessageServiceFactory() {
    }

    public static synchronized void setMessageServiceBuilder(MessageServiceBuilder messageServiceBuilder) {
        builder = messageServiceBuilder;
        messageService = null;
        messageServiceOpaque = null;
    }

    /** The message service, or null while no builder is set. */
    public static synchronized MessageService getMessageService() {
        if (messageService == null && builder != null) {
            messageService = builder.getMessageService();
        }
        return messageService;
    }

    /** The opaque message service, or null while no builder is set. */
    public static synchronized MessageServiceOpaque getMessageServiceOpaque() {
        if (messageServiceOpaque == null && builder != null) {
            messageServiceOpaque = builder.getMessageServiceOpaque();
        }
        return messageServiceOpaque;
    }
}
