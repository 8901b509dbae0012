/*
 * Forwards GET and POST requests to MATLAB along one of two paths, chosen per request from the web
 * server config. Without feval forwarding, the servlet request and response objects are passed to
 * a MATLAB function through the feval service, and only its error flag is mapped to status 500.
 * With forwarding, a one-time MATLAB command starts a host, then requests under /matlab/feval or
 * /matlab/oslc are copied into a NativeBridge request, sent to native code, and the native
 * response is copied back.
 */
package com.mathworks.matlabserver.connector.servlet;

import com.mathworks.matlabserver.connectorcommon.embeddedwebserver.WebServerConfig;
import com.mathworks.matlabserver.internalservices.eval.EvalRequestMessageDO;
import com.mathworks.matlabserver.internalservices.eval.EvalResponseMessageDO;
import com.mathworks.matlabserver.worker.desktopservices.Eval;
import com.mathworks.matlabserver.worker.desktopservices.FevalRequestMessageDO;
import com.mathworks.matlabserver.worker.desktopservices.FevalResponseMessageDO;
import com.mathworks.matlabserver.workercommon.desktopservices.eval.AbstractEval;
import com.mathworks.matlabserver.workercommon.util.MatlabFactory;
import com.mathworks.mvm.exec.FutureEvalResult;
import com.mathworks.mvm.exec.MatlabEvalRequest;
import com.mathworks.mvm.exec.MatlabExecutor;
import com.mathworks.mvm.exec.MvmExecutionException;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Servlet to forward requests to MATLAB.
 * <p>
 * A request is either handled by the feval service or, when feval request
 * forwarding is enabled, sent directly to native MATLAB.
 */
public class MatlabServlet extends HttpServlet {
    
    /**
     * Static, so shared by every instance; after the first successful start later requests skip
     * the command, while a failure leaves it false and the next forwarded request tries again.
     */
    private static boolean sPFHostOn = false;
    /**
     * Only the feval method of this service is used here; its two eval methods return null.
     */
    private Eval evalService = new FevalService();

    private static final Logger sLogger = Logger.getLogger(MatlabServlet.class.getName());
    
    static {
        // Constructing a NativeResponse loads that class before the JNI library; any failure here
        // is ignored, and a failing native call later is caught as a Throwable in doNativeBridge
        // and turned into a 500.
        try {
            new NativeBridge.NativeResponse();
            System.loadLibrary("mwspfjnibridge");
        } catch (Throwable t) {
            // do nothing
        }
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException,
        IOException {
        callMatlabService(req, resp);
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException,
        IOException {
        callMatlabService(req, resp);
    }

    private void callMatlabService(final HttpServletRequest req, final HttpServletResponse resp)
        throws ServletException, IOException {
        if (!WebServerConfig.getFevalRequestForwarding()) {
            
            FevalRequestMessageDO fevalRequest = new FevalRequestMessageDO();
            // The MATLAB function gets the request and response as its two inputs; nargout 0 asks
            // for no outputs, so apart from a 500 on error this method writes nothing to the
            // response.
            fevalRequest.setFilename("mls.internal.matlabService");
            fevalRequest.setArgin(new Object[] { req, resp });
            fevalRequest.setNargout(0);
            
            FevalResponseMessageDO fevalResponse = evalService.executionFeval(fevalRequest);
            
            if (fevalResponse.isError()) {
                resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
        } else {
            if (!sPFHostOn) {
                MatlabExecutor exec = MatlabFactory.getMVM().getExecutor();
                // startSPFHost runs only if which finds it on the MATLAB path; otherwise the
                // command completes without error and the host is still marked as on.
                MatlabEvalRequest evalRequest = new MatlabEvalRequest("if ~isempty(which('connector.internal.startSPFHost')), connector.internal.startSPFHost, end;");
                FutureEvalResult result = exec.submit(evalRequest);

                try {
                    // Blocks this request thread until MATLAB has run the command; an interrupt or
                    // execution error is logged and the flag stays false.
                    result.get();
                    sPFHostOn = true;
                } catch (InterruptedException | MvmExecutionException e) {
                    sLogger.severe(e.getMessage());
                }
            }

            doNativeBridge(req, resp);
        }
    }
    
    private void doNativeBridge(final HttpServletRequest req, final HttpServletResponse resp) throws IOException {
        // Any Throwable, including native link errors, becomes a 500 unless the response is
        // already committed; a null request leaves the response untouched.
        try {
            NativeBridge.NativeRequest request = createNativeRequest(req);
            if (request != null) {
                NativeBridge.NativeResponse response = NativeBridge.sendToNative(request);
                sendNativeResponse(response, resp);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            if (!resp.isCommitted()) {
                resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
        }
    }
    
    private NativeBridge.NativeRequest createNativeRequest(final HttpServletRequest req) throws IOException {

        // extract the request path
        String path = "";
        // An unparseable URL leaves path empty, which fails both prefix checks below and yields
        // null.
        try {
            URI uri = new URI(req.getRequestURL().toString());
            path = uri.getPath();
        } catch (URISyntaxException e) {
            // do nothing
        }

        // bail if request is not for the feval app (requests under 'matlab/feval') or
        // for the OSLC service (requests under 'matlab/oslc')
        if (!path.startsWith("/matlab/feval") && !path.startsWith("/matlab/oslc")) {
            return null;
        }

        NativeBridge.NativeRequest request = new NativeBridge.NativeRequest();
        request.path = path;
        request.query = req.getQueryString();

        // Native code receives the method in lower case, for example GET arrives as get.
        request.method = req.getMethod().toLowerCase();

        // headers
        Enumeration<String> headers = req.getHeaderNames();
        // The same two lists are reused for headers and then parameters; toArray copies them
        // before they are cleared, so the header arrays keep their entries.
        List<String> keys = new ArrayList<>(10);
        List<String> values = new ArrayList<>(10);
        while (headers.hasMoreElements()) {
            String header = headers.nextElement();
            keys.add(header);
            // Repeated headers are joined with commas, for example two Accept values a and b
            // become a,b; keys and values stay index-aligned.
            values.add(StringUtils.join(Collections.list(req.getHeaders(header)), ","));
        }
        request.headerKeys = keys.toArray(new String[keys.size()]);
        request.headerValues = values.toArray(new String[values.size()]);

        // parameters
        Enumeration<String> parameters = req.getParameterNames();
        keys.clear();
        values.clear();
        while (parameters.hasMoreElements()) {
            String name = parameters.nextElement();
            keys.add(name);
            // getParameter yields only the first value of a multi-valued parameter.
            values.add(req.getParameter(name));
        }
        request.parameterKeys = keys.toArray(new String[keys.size()]);
        request.parameterValues = values.toArray(new String[values.size()]);

        // peer address
        request.loopback = req.getRemoteAddr().equals("127.0.0.1") ||
            req.getRemoteAddr().equals("0:0:0:0:0:0:0:1") ||
            req.getRemoteAddr().equals("::1");

        // request body
        request.content = IOUtils.toByteArray(req.getInputStream());

        return request;
    }
    
    private void sendNativeResponse(NativeBridge.NativeResponse nativeResponse, final HttpServletResponse resp) throws IOException {
        if (nativeResponse != null) {
            // Status and headers are set before the body is written, because writing to the output
            // stream can commit the response.
            resp.setStatus(nativeResponse.status);

            // Assumes headerValues is at least as long as headerKeys.
            for (int i = 0; i < nativeResponse.headerKeys.length; i++) {
                resp.setHeader(nativeResponse.headerKeys[i], nativeResponse.headerValues[i]);
            }

            IOUtils.write(nativeResponse.content, resp.getOutputStream());
        } else {
            // A null native response is reported as 404.
            resp.sendError(HttpServletResponse.SC_NOT_FOUND);
        }
    }

    /**
     * Extends AbstractEval only so its feval support can be used; both eval forms return null.
     */
    private class FevalService extends AbstractEval {
        @Override
        public EvalResponseMessageDO authoringEval(EvalRequestMessageDO evalRequest) {
            return null;
        }

        @Override
        public EvalResponseMessageDO executionEval(EvalRequestMessageDO evalRequest) {
            return null;
        }
    }
}
