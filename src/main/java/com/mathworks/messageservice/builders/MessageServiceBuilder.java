package com.mathworks.messageservice.builders;

import com.mathworks.messageservice.MessageService;
import com.mathworks.messageservice.MessageServiceOpaque;

/**
 * Makes the message services that MessageServiceFactory hands out.
 */
public interface MessageServiceBuilder {

    MessageService getMessageService();

    MessageServiceOpaque getMessageServiceOpaque();
}
