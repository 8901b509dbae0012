package com.mathworks.matlabserver.internalservices.message;

import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;
import com.mathworks.matlabserver.msscommon.message.MLSMessage;

import java.util.Collection;
import java.util.logging.Logger;

/**
 * This class is a utility for message API versioning. It is mainly used in message service classes to handle/consume or produce different API versions.
 *
 */
public class MessageApiVersionUtil {

    /** Logger. */
    private static final Logger logger = Logger.getLogger(MessageApiVersionUtil.class.getName());

    /**
     * Fetches API version information embedded at the message container level. Each message container is assigned an API version string that indicates
     * what API version was used by the calling client.
     *
     * Currently, it is assumed that API version of any message in a container applies to the entire container.
     *
     * @param messageContainer container to get the API version from.
     */
    public static MessageApiVersion fetchContainerVersion(final MessageContainerDO messageContainer) {
        // We are currently assuming that the entire message container has one single version, so the first version found is used

        MessageApiVersion containerAPIVersion = null;
        // The "" default makes a container with no versioned message report 0.0.0 instead of null.
        String apiVersion = "";
        String apiTag = null;
        final Collection<MLSMessage> messages = messageContainer.getAllMessages();
        for (MLSMessage message : messages) {
            // Only AbstractMessageDO carries a version. The first non-empty one wins and later
            // messages are not checked against it.
            if ((message instanceof AbstractMessageDO) && (apiTag = ((AbstractMessageDO) message).getApiVersion()) != null && !apiTag.isEmpty()) {
                apiVersion = apiTag;
                break;
            }
        }

        // Returns null when the version string is malformed, so callers must handle null. A null
        // container throws before this point.
        try {
            containerAPIVersion = new MessageApiVersion(apiVersion);
        } catch (IllegalArgumentException ex) {
            logger.severe("Invalid mesage API version: " + ex.getMessage());
        }
        return containerAPIVersion;
    }

}
