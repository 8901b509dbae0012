// Stand-in for the host desktop's array editor helpers.
package com.mathworks.mlwidgets.array;

import java.text.MessageFormat;

public class ArrayUtils {

    /** The host's message for a key; the plain host has no message bundle, so the key stands for it. */
    public static String getResource(String key, String argument) {
        return MessageFormat.format(key, argument);
    }
}
