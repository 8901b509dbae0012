// Stand-in for the host desktop's interpreter event listener.
package com.mathworks.mvm.eventmgr;

public interface MvmListener<T extends MvmEvent> {

    void mvmChanged(T event);
}
