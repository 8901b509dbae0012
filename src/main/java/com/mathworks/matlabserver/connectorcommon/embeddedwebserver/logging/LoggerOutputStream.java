/*
 * Buffers written bytes and sends each completed line to the Jetty logger as a warning. A direct
 * flush logs whatever partial line is buffered, even an empty string.
 */
package com.mathworks.matlabserver.connectorcommon.embeddedwebserver.logging;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import org.eclipse.jetty.util.log.Logger;

/**
 * Output stream that forwards each written line to a Jetty logger as a warning.
 */
public class LoggerOutputStream extends OutputStream{

    private Logger logger;
    private String line;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public LoggerOutputStream(Logger logger){
        super();
        this.logger = logger;
        this.line = "";
    }

    @Override
    public void write(int b) {
        buffer.write(b);
        if ((b & 0xff) == '\n') {
            // Drops the trailing newline byte and decodes with the platform default charset. For
            // example, the bytes 'o', 'k', '\n' log "ok".
            line = new String(buffer.toByteArray(), 0, buffer.size() - 1);
            buffer.reset();
            flush();
        }
    }

    @Override
    public void flush() {
        line += buffer.toString();
        buffer.reset();
        logger.warn(line);
        line = "";
    }
}
