// Stand-in for the host desktop's debugger actions of the interpreter's own debugger.
package com.mathworks.mlwidgets.debug;

import com.mathworks.matlab.api.editor.actions.DebuggerActions;

public class MatlabDebuggerActions implements DebuggerActions {
}
