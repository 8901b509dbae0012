package com.mathworks.messageservice;

/**
 * Rules for channel names.
 */
public final class MessageUtils {

    private MessageUtils() {
    }

    /** A channel starts with "/" and has no empty segment, e.g. "/eval/request" or "/matlab/**". */
    public static boolean isChannelValid(String channel) {
        if (channel == null || !channel.startsWith("/") || channel.length() == 1) {
            return false;
        }
        for (String segment : channel.substring(1).split("/", -1)) {
            if (segment.isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
