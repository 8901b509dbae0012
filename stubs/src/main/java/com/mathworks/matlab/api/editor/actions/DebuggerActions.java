// Stand-in for the host desktop's set of debugger actions of one kind of debugger.
package com.mathworks.matlab.api.editor.actions;

public interface DebuggerActions {
}
