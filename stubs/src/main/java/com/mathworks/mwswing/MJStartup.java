// Stand-in for the host desktop's Swing widgets (com.mathworks.mwswing): sets Swing up before the
// first window is shown.
package com.mathworks.mwswing;

import javax.swing.UIManager;

public final class MJStartup {

    private MJStartup() {
    }

    /** Installs the look and feel the desktop's windows use. */
    public static void init() {
        try {
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        } catch (Exception e) {
            throw new IllegalStateException("Cannot install the look and feel", e);
        }
    }
}
