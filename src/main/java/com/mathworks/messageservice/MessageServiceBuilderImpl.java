/*
 * Supplies the two message service views: the opaque service comes from OpaqueServiceUtils, and
 * each getMessageService call builds a JSON service.
 */
package com.mathworks.messageservice;

import com.mathworks.messageservice.builders.MessageServiceBuilder;
import com.mathworks.messageservice.json.MessageServiceJSONImpl;
import com.mathworks.messageservice.utils.OpaqueServiceUtils;

public class MessageServiceBuilderImpl implements MessageServiceBuilder {
    @Override
    public MessageServiceOpaque getMessageServiceOpaque() {
        return OpaqueServiceUtils.getOpaqueMessageService();
    }

    @Override
    public MessageService getMessageService() {
        // A new instance on every call, though all instances share the static JSON converter held
        // by MessageServiceJSONImpl.
        return new MessageServiceJSONImpl();
    }
}
