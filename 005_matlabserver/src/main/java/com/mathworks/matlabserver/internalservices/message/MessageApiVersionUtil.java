package com.mathworks.matlabserver.internalservices.message;

import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;
import com.mathworks.matlabserver.msscommon.message.MLSMessage;

import java.util.Collection;
import java.util.logging.Logger;

/**
 * Utilities for working with Shell/Worker Message API versions.
 */
public class MessageApiVersionUtil {

    private static final Logger logger = Logger.getLogger(MessageApiVersionUtil.class.getName());

    /**
     * Gets the API version for the messages in a MessageContainerDO.
     *
     * If the container holds multiple versions of messages, this returns the version of the FIRST message in the
     * container (which is presumably the lowest API version of messages in the container).
     */
    public static MessageApiVersion fetchContainerVersion(final MessageContainerDO messageContainer) {
        // Null is returned only when the chosen tag fails to parse; in that case the failure is
        // logged rather than thrown.
        MessageApiVersion containerAPIVersion = null;
        String apiVersion = "";
        String apiTag = null;
        Collection<MLSMessage> messages = messageContainer.getAllMessages();
        // Only AbstractMessageDO instances carry a tag. The first one with a non-empty tag wins
        // and later messages are not examined. If none has a tag, including an empty container, an
        // empty tag is parsed instead.
        for (MLSMessage message : messages) {
            if (message instanceof AbstractMessageDO) {
                apiTag = ((AbstractMessageDO) message).getApiVersion();
                if (apiTag != null && !apiTag.isEmpty()) {
                    apiVersion = apiTag;
                    break;
                }
            }
        }
        try {
            containerAPIVersion = new MessageApiVersion(apiVersion);
        } catch (IllegalArgumentException ex) {
            logger.severe("Invalid mesage API version: " + ex.getMessage());
        }
        return containerAPIVersion;
    }

    /**
     * Gets the highest version number of any message of a given class in a MessageContainerDO.
     *
     * @param messageContainer The MessageContainerDO to fetch version information from.
     * @param messageClass The class being queried for.
     * @return The highest API version of all available messages of the specified type.
     */
    public static MessageApiVersion fetchMessageTypeVersion(MessageContainerDO messageContainer,
                                                            Class<? extends AbstractMessageDO> messageClass) {
        // Null means the container holds no messages of messageClass. Otherwise the search starts
        // from a version parsed from an empty tag and keeps whichever is greater.
        MessageApiVersion apiVersion = null;
        String apiTag = null;
        Collection<? extends AbstractMessageDO> messages = messageContainer.getMessages(messageClass);
        if (!messages.isEmpty()) {
            apiVersion = new MessageApiVersion("");
            // examine messages in the container to find the highest API version
            for (AbstractMessageDO message : messages) {
                apiTag = message.getApiVersion();
                if (apiTag != null && !apiTag.isEmpty()) {
                    try {
                        MessageApiVersion newApiVersion = new MessageApiVersion(apiTag);
                        // Only a strictly greater version replaces the current one, so among equal
                        // versions the earliest is kept.
                        if (apiVersion.compareTo(newApiVersion) < 0) {
                            apiVersion = newApiVersion;
                        }
                    } catch (IllegalArgumentException ex) {
                        logger.severe("Invalid mesage API version received in a " + message.getClass().getSimpleName() + " message : " + ex.getMessage());
                    }
                }
            }
        }
        return apiVersion;
    }

}
