/*
 * Holds the message API version values shared by response messages, each parsed once into a
 * MessageApiVersion.
 */
package com.mathworks.matlabserver.internalservices.message;

public class MessageApiVersionConstants {

    /**
     * This works despite the later declaration, because the string is a compile-time constant.
     */
    public static final MessageApiVersion CURRENT_API_VERSION = new MessageApiVersion(MessageApiVersionConstants.MESSAGE_API_VERSION);

    public static final MessageApiVersion CWD_FAULT_CONDITION_APPENDED_VERSION = new MessageApiVersion("1.1");

    private static final String MESSAGE_API_VERSION = "1.1";

}
