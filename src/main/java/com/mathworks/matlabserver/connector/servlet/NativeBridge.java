package com.mathworks.matlabserver.connector.servlet;

/**
 * Bridge to the host's native HTTP handler, in the library that MatlabServlet loads: a request
 * goes in as plain fields, the handler's response comes back the same way.
 */
public class NativeBridge {

    public static class NativeRequest {
        public String path;
        public String query;
        /** Lower case, e.g. "get". */
        public String method;
        public String[] headerKeys;
        public String[] headerValues;
        public String[] parameterKeys;
        public String[] parameterValues;
        /** True if the request came from this machine. */
        public boolean loopback;
        public byte[] content;
    }

    public static class NativeResponse {
        public int status;
        /** Paired by index with headerValues. */
        public String[] headerKeys;
        public String[] headerValues;
        public byte[] content;
    }

    /**
     * @return the native handler's response, or null if it has none for the request
     */
    public static native NativeResponse sendToNative(NativeRequest request);
}
