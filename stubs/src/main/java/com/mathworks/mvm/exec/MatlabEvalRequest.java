// Stand-in for the host desktop's request to evaluate a command.
package com.mathworks.mvm.exec;

import java.io.Writer;

public class MatlabEvalRequest {

    private final String command;
    private final Writer outputWriter;
    private boolean external;
    private boolean suppressDebugControlOutput;

    public MatlabEvalRequest(String command) {
        this(command, null, null);
    }

    public MatlabEvalRequest(String command, Writer outputWriter, Writer errorWriter) {
        this.command = command;
        this.outputWriter = outputWriter;
    }

    public String getCommand() {
        return command;
    }

    public Writer getOutputWriter() {
        return outputWriter;
    }

    public void setExternal(boolean external) {
        this.external = external;
    }

    public void setSuppressDebugControlOutput(boolean suppress) {
        this.suppressDebugControlOutput = suppress;
    }
}
