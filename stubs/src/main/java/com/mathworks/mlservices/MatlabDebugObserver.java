// Stand-in for the host desktop's observer of the interpreter's debugger.
package com.mathworks.mlservices;

public interface MatlabDebugObserver {

    void doDebugMode(boolean inDebugMode);

    void doDBStop(String file, int line);

    void doDbupDbdownChange(String file, int line);
}
