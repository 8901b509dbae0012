// Stand-in for the host desktop's platform facts (com.mathworks.util.PlatformInfo).
package com.mathworks.util;

import java.awt.GraphicsEnvironment;

public final class PlatformInfo {

    private PlatformInfo() {
    }

    /** True when windows are drawn by an X server, as on Linux and other Unix desktops. */
    public static boolean isXWindows() {
        String os = System.getProperty("os.name", "").toLowerCase();
        return !GraphicsEnvironment.isHeadless() && !os.startsWith("windows") && !os.startsWith("mac");
    }
}
