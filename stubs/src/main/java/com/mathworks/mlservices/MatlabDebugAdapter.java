// Stand-in for the host desktop's debugger observer that ignores every notice not overridden.
package com.mathworks.mlservices;

public class MatlabDebugAdapter implements MatlabDebugObserver {

    @Override
    public void doDebugMode(boolean inDebugMode) {
    }

    @Override
    public void doDBStop(String file, int line) {
    }

    @Override
    public void doDbupDbdownChange(String file, int line) {
    }
}
