// Stand-in for the host desktop's service that sends an edited file's breakpoints to the interpreter.
package com.mathworks.mde.editor.plugins.matlab;

import java.io.File;

/**
 * The plain host has no debugger, so a file has no breakpoints to send.
 */
public class MatlabBreakpointMessageService {

    private static final MatlabBreakpointMessageService instance = new MatlabBreakpointMessageService();

    public static MatlabBreakpointMessageService getInstance() {
        return instance;
    }

    public void synchronizeBreakpoints(File file) {
    }
}
