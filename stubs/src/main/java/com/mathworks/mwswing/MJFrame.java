// Stand-in for the host desktop's Swing widgets (com.mathworks.mwswing): a frame.
package com.mathworks.mwswing;

import javax.swing.JFrame;

public class MJFrame extends JFrame {

    public MJFrame() {
    }

    public MJFrame(String title) {
        super(title);
    }
}
