// Stand-in for the host desktop's object bridge (com.mathworks.jmi.mdt): work for the host thread
// whose result is then handed to the Swing event thread.
package com.mathworks.jmi.mdt;

public interface MatlabCallable<T> {

    T call();

    void callOnEdt(T result, boolean completedNormally);
}
