// Stand-in for the host desktop's system services.
package com.mathworks.services;

/**
 * The plain host writes nothing to its output streams on its own, so it has no sink text to publish
 * whether publishing is on or off.
 */
public class SystemServices {

    public static void enableSinkTextEventPublishing() {
    }

    public static void disableSinkTextEventPublishing() {
    }
}
