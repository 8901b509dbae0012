package com.mathworks.matlabserver.connectorcommon.embeddedwebserver.logging;

import java.io.OutputStream;

import org.eclipse.jetty.util.log.Logger;

/**
 * Output stream that forwards each written line to a Jetty logger as a warning.
 */
public class LoggerOutputStream extends OutputStream{

    private Logger logger;
    private String line;

    public LoggerOutputStream(Logger logger){
        super();
        this.logger = logger;
        this.line = "";
    }

    @Override
    public void write(int b) {
        byte[] bytes = new byte[1];
        bytes[0] = (byte) (b & 0xff);
        line += new String(bytes);
        if (line.endsWith("\n")) {
            // Only the trailing newline is stripped, so a carriage return before it stays in the
            // logged line.
            line = line.substring(0, line.length() - 1);
            flush();
        }
    }

    @Override
    public void flush() {
        // An explicit flush also logs, so flushing with no pending text emits an empty warning.
        logger.warn(line);
        line = "";
    }
}
