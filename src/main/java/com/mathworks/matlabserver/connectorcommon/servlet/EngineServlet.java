/*
 * Exposes the engine as a JSON endpoint over HTTP. GET is refused with 403. A POST is checked by
 * isAuthorized, and its body is read, parsed to reject malformed JSON, and passed as the single
 * argument to the engine command through MatlabFevalHelper.feval. The command's result, taken with
 * toString, becomes the reply. Failures become an EngineResponseDO error body instead of an HTTP
 * error, and the reply is written as UTF-8 JSON.
 */
package com.mathworks.matlabserver.connectorcommon.servlet;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.mathworks.matlabserver.connector.api.Engine;
import com.mathworks.matlabserver.connectorcommon.util.LocalhostCheckHelper;
import com.mathworks.matlabserver.connectorcommon.util.MatlabFevalHelper;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;

public class EngineServlet extends HttpServlet {
    private static final Logger logger = Logger.getLogger(EngineServlet.class.getName()); 
    private static final Gson gson = new Gson();

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        response.sendError(HttpServletResponse.SC_FORBIDDEN);
    }

    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String responsePayload = null;

        // Unauthorized requests stop here with 403, before the body is read or logged.
        if (!isAuthorized(request)) {
            response.sendError(HttpServletResponse.SC_FORBIDDEN); //403
            return;
        } 
        
        // reading request payload
        String requestPayload = null;
        
        try {
            // The body is decoded with the charset the request declares, or with UTF-8 when it
            // declares none.
            String characterEncoding = (request.getCharacterEncoding() != null) ? request.getCharacterEncoding() : "UTF-8";
            requestPayload = IOUtils.toString(request.getInputStream(), characterEncoding);                
            logger.info("REQUEST_PAYLOAD : " + requestPayload);
            
            // Runs before the feval call so malformed JSON never reaches the engine. Gson's
            // JsonSyntaxException is caught below and answered with "Invalid JSON request".
            validateJson(requestPayload);

            // Asks for one output. A null result leaves responsePayload null, which the finally
            // block turns into "Unknown error".
            Object result = MatlabFevalHelper.feval(Engine.getEngineCommand(), new Object[] {requestPayload}, 1);
            if (result != null) {
                responsePayload = result.toString();
            }

        } catch (JsonSyntaxException jsonSyntaxException) {
            // This handler must come before the general Exception handler, because
            // JsonSyntaxException is itself an Exception.
            responsePayload = new EngineResponseDO("Invalid JSON request").toJson();
            logger.log(Level.SEVERE, "JSON:" + (requestPayload != null ? requestPayload : ""), jsonSyntaxException);
        } catch (Exception exception) {
            // The exception message becomes the error text. A null message is serialized by Gson
            // as JSON null.
            responsePayload = new EngineResponseDO(exception.getMessage()).toJson();
            logger.log(Level.SEVERE, "JSON:" + (requestPayload != null ? requestPayload : ""), exception);
        } finally {
            // This block runs after success and after either catch, so a reply body exists from
            // here on.
            if (responsePayload == null) {
                responsePayload = new EngineResponseDO("Unknown error").toJson();
            }

            logger.info("RESPONSE_PAYLOAD : " + responsePayload);
            response.setContentType("application/json");

            ServletOutputStream outputStream = response.getOutputStream();
            
            if (outputStream != null) {
                // The reply is encoded as UTF-8 whatever charset the request used. Closing the
                // writer flushes the text, and the stream is then closed quietly as well.
                OutputStreamWriter writer = new OutputStreamWriter(outputStream, Charset.forName("UTF-8"));
                writer.write(responsePayload);
                
                IOUtils.closeQuietly(writer);
                IOUtils.closeQuietly(outputStream);
            }
        }
    }
    
    /**
     * Check if the current request is authorized to execute:
     * the engine must be shared over HTTP, the request must come from an allowed host
     * and carry the engine's API key.
     */
    private boolean isAuthorized(HttpServletRequest request) {
        if (Engine.shareHttpEngine() && LocalhostCheckHelper.isAllowed(request)) {
            String header = request.getHeader("apikey");
            // A missing apikey header, or any difference from the engine's key, including letter
            // case, returns false.
            if (header != null && header.equals(Engine.getApiKey())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the parse matters here and the parsed element is discarded; Gson's parser throws
     * JsonSyntaxException itself for malformed text.
     */
    private void validateJson(String jsonString) {
        JsonParser jsonParser = new JsonParser();
        JsonElement json = jsonParser.parse(jsonString);
        if (json == null) {
            throw new JsonSyntaxException("Invalid JSON request");
        }
    }
}
