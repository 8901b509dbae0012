// Stand-in for the host desktop's interpreter events that the event manager fires.
package com.mathworks.mvm.eventmgr;

public class FirableMvmEvent extends MvmEvent {
}
