package com.mathworks.matlabserver.worker.desktopservices;

/**
 * Interrupts what MATLAB is running.
 */
public interface Interrupt {

    void interrupt();
}
