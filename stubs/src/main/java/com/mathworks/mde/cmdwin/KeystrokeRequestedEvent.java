// Stand-in for the host desktop's event fired when the interpreter waits for a key press (pause).
package com.mathworks.mde.cmdwin;

import com.mathworks.mvm.eventmgr.FirableMvmEvent;

public class KeystrokeRequestedEvent extends FirableMvmEvent {
}
