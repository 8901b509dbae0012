// Stand-in for the host desktop's services (com.mathworks.mlservices.MatlabDesktopServices).
package com.mathworks.mlservices;

import com.mathworks.widgets.desk.Desktop;

public final class MatlabDesktopServices {

    private MatlabDesktopServices() {
    }

    /** The desktop's window arranger; null, since the host stand-in shows no desktop. */
    public static Desktop getDesktop() {
        return null;
    }
}
