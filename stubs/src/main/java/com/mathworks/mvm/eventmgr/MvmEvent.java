// Stand-in for the host desktop's interpreter event base class.
package com.mathworks.mvm.eventmgr;

public class MvmEvent {
}
