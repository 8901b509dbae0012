package com.mathworks.matlabserver.internalservices.message;

/**
 * This class define the API versions used by the MessageContainerDO and the sub classes extending
 * the AbstractMessageDO class, through the setApiVersion.
 * */
public class MessageApiVersionConstants {
    /**
     * Built when the class loads, so each literal must parse or class initialization fails.
     */
    public static final MessageApiVersion CURRENT_API_VERSION = new MessageApiVersion("1.2");

    public static final MessageApiVersion CWD_FAULT_CONDITION_APPENDED_VERSION = new MessageApiVersion("1.1");

    //Session time out version
    public static final MessageApiVersion SESSION_TIMEOUT_VERSION = new MessageApiVersion("1.2");
}
