// Stand-in for the host desktop's figure windows (com.mathworks.hg.peer): the frame of a figure,
// which may be modal.
package com.mathworks.hg.peer;

public class FigureFrameProxy {

    private final boolean modal;

    public FigureFrameProxy(boolean modal) {
        this.modal = modal;
    }

    public boolean isModal() {
        return modal;
    }
}
