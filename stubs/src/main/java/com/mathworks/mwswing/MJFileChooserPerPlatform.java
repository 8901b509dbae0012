// Stand-in for the host desktop's Swing widgets (com.mathworks.mwswing): chooses between the
// platform's own file dialog and the Swing one.
package com.mathworks.mwswing;

public final class MJFileChooserPerPlatform {

    private static volatile boolean useSwingDialog;

    private MJFileChooserPerPlatform() {
    }

    public static void setUseSwingDialog(boolean useSwing) {
        useSwingDialog = useSwing;
    }
}
