package com.mathworks.matlabserver.internalservices.message;

import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;
import com.mathworks.matlabserver.msscommon.message.MLSMessage;

import java.util.Collection;
import java.util.logging.Logger;

/**
 * 
 *  This class contains utilities functions about fetching the API version of messages
 *
 */
public class MessageApiVersionUtil {
    private static final Logger logger = Logger.getLogger(MessageApiVersionUtil.class.getName());

    /**
     * Fetch the container's API version by looking at the first of its inner messages
     * carrying a non empty version.
     * 
     * @param messageContainer ServerContainerBean
     * @return MessageApiVersion the extracted version, or null if the version string is invalid
     */
    public static MessageApiVersion fetchContainerVersion (MessageContainerDO messageContainer) {
        // Stays null only if the chosen tag fails to parse.
        MessageApiVersion containerAPIVersion = null;
         
        //Go through the first message with a non empty API version.
        //If no such message, an empty API version will be used
        String apiVersion = "";
        String apiTag = null;
        Collection<MLSMessage> messages = messageContainer.getAllMessages();

        for (MLSMessage message : messages) {          
            // Messages not extending AbstractMessageDO carry no tag here and are skipped.
            if (message instanceof  AbstractMessageDO) {
                apiTag = ((AbstractMessageDO) message).getApiVersion();               
                if (apiTag != null && !apiTag.isEmpty()) {
                    apiVersion = apiTag;
                    // The first non-empty tag wins even if it is invalid; later messages are not
                    // tried, and null is returned.
                    break;
                }
            }
        }

        try {
            containerAPIVersion = new MessageApiVersion(apiVersion);
        } 
        catch (IllegalArgumentException ex) {
            logger.severe("Invalid mesage API version: " + ex.getMessage());
        }

        return containerAPIVersion;
    }
    
    /**
     * Gets the highest API version defined for the class of the the messages contained in messageContainer
     * 
     * @param messageContainer
     * @return MessageApiVersion The API version for messageClass, or null if there is no such message
     */
    public static MessageApiVersion fetchMessageTypeVersion(MessageContainerDO messageContainer, 
            Class<? extends AbstractMessageDO> messageClass) {
        
        // Remains null only when the container holds no messages of messageClass.
        MessageApiVersion apiVersion = null;
        MessageApiVersion newApiVersion = null;
        
        String apiTag = null;
        Collection<? extends AbstractMessageDO> messages = messageContainer.getMessages(messageClass);
        
        if (!messages.isEmpty()) {
            // Starts at 0.0.0, so untagged or badly tagged messages still yield 0.0.0 rather than
            // null.
            apiVersion = new MessageApiVersion("");
            for (AbstractMessageDO message : messages) {               
                apiTag = message.getApiVersion();               
                if (apiTag != null && !apiTag.isEmpty()) {
                    try {
                        newApiVersion = new MessageApiVersion(apiTag);
                        // Only a strictly newer version replaces the current one, so tags "1.1",
                        // "1.2", "1" give 1.2.
                        if (apiVersion.compareTo(newApiVersion) < 0) {
                            apiVersion = newApiVersion;
                        }  
                    } 
                    catch (IllegalArgumentException ex) {
                        // Unlike fetchContainerVersion, a bad tag here is logged and skipped, not
                        // turned into a null result.
                        logger.severe("Invalid mesage API version received in a " + message.getClass().getSimpleName() + " message : " + ex.getMessage());
                    }
                }           
            }
        }

        return apiVersion;
    }
}
