/*
 * Serves JSON message traffic: a POST body is decoded into a request payload, sent through the
 * dispatcher, and the converted response is written back as UTF-8 JSON. A request URI ending in
 * the secure path goes to the authenticated dispatch and one ending in the plain path goes to the
 * unauthenticated dispatch. GET only prints the JSON schema, and only when the displayJsonSchema
 * init parameter is true. Both handlers publish the request and response through RequestContext
 * for the call and clear them in finally. init() must run before any POST, because it creates the
 * lifecycle service whose preDispatch and postDispatch hooks wrap every dispatch.
 */
package com.mathworks.matlabserver.webappcommon.transport.json;

import com.mathworks.matlabserver.common.util.LogUtil;
import com.mathworks.matlabserver.internalservices.compute.NewComputeResourceResponseDO;
import com.mathworks.matlabserver.internalservices.message.MessageServiceChainImpl;
import com.mathworks.matlabserver.internalservices.router.RouterLoginResponseMessageDO;
import com.mathworks.matlabserver.internalservices.security.LoginResponseMessageDO;
import com.mathworks.matlabserver.internalservices.session.LoadSessionResponseMessageDO;
import com.mathworks.matlabserver.jsonconverter.ClassLookupService;
import com.mathworks.matlabserver.jsonconverter.JsonConverterService;
import com.mathworks.matlabserver.jsonconverter.JsonRequestPayload;
import com.mathworks.matlabserver.jsonconverter.JsonResponsePayload;
import com.mathworks.matlabserver.jsonconverter.JsonSchemaGenerator;
import com.mathworks.matlabserver.jsonconverter.impl.ClassLookupServiceImpl;
import com.mathworks.matlabserver.jsonconverter.impl.JsonConverterServiceImpl;
import com.mathworks.matlabserver.jsonconverter.impl.JsonSchemaGeneratorImpl;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;
import com.mathworks.matlabserver.webappcommon.dispatcher.Dispatcher;
import com.mathworks.matlabserver.webappcommon.dispatcher.DispatcherResponses;
import com.mathworks.matlabserver.webappcommon.dispatcher.MessageDispatcher;
import com.mathworks.matlabserver.webappcommon.dispatcher.PayloadDispatcher;
import com.mathworks.matlabserver.webappcommon.dispatcher.RootDispatcher;
import com.mathworks.matlabserver.webappcommon.dispatcher.SecurityDispatcher;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Constructor;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;

public class JsonServlet extends HttpServlet
{
    private final static Logger logger = Logger.getLogger(JsonServlet.class.getName());

    /**
     * In the convenience constructors this and the converter are built over one shared
     * ClassLookupService instance, so schema output and conversion resolve classes the same way.
     */
    private final JsonSchemaGenerator jsonSchemaGenerator;
    private final JsonConverterService jsonConverterService;

    /**
     * Not final: subclasses replace it in init() through setDispatcher, after the constructor has
     * installed a default.
     */
    private Dispatcher dispatcher;
    /**
     * Null until init() or the setter runs; dispatchPayload dereferences it on every dispatched
     * POST.
     */
    private JsonDispatcherLifeCycleService dispatcherLifeCycleService;
    /**
     * Matched exactly against getPathInfo() in doGet, but as a suffix of getRequestURI() in
     * dispatchPayload.
     */
    private String jsonPath = "messageservice/json";
    private String securePath = "messageservice/json/secure";
    private boolean displaySchema = false;

    public JsonServlet()
    {
        ClassLookupService classLookupService = new ClassLookupServiceImpl();
        jsonConverterService = new JsonConverterServiceImpl(classLookupService);
        jsonSchemaGenerator = new JsonSchemaGeneratorImpl(classLookupService, jsonConverterService);
        dispatcher = createDefaultDispatcher();
    }
    /**
     * converterClass needs a public constructor taking a ClassLookupService; otherwise
     * createConverterService returns null and both services are left holding a null converter.
     */
    public JsonServlet(Class converterClass, String jsonPath, String securePath)
    {
        ClassLookupService classLookupService = new ClassLookupServiceImpl();
        jsonConverterService = createConverterService(converterClass, classLookupService);
        jsonSchemaGenerator = new JsonSchemaGeneratorImpl(classLookupService, jsonConverterService);
        dispatcher = createDefaultDispatcher();
        this.jsonPath = jsonPath;
        this.securePath = securePath;
    }

    /**
     * Creates the servlet with the given dispatcher.
     */
    public JsonServlet(Dispatcher dispatcher)
    {
        ClassLookupService classLookupService = new ClassLookupServiceImpl();
        jsonConverterService = new JsonConverterServiceImpl(classLookupService);
        jsonSchemaGenerator = new JsonSchemaGeneratorImpl(classLookupService, jsonConverterService);
        this.dispatcher = dispatcher;
    }

    /**
     * Uses the three collaborators exactly as given and builds no defaults.
     */
    public JsonServlet(JsonConverterService converterService, JsonSchemaGenerator jsonSchemaGenerator, Dispatcher dispatcher)
    {
        this.jsonSchemaGenerator = jsonSchemaGenerator;
        this.jsonConverterService = converterService;
        this.dispatcher = dispatcher;
    }

    @Override
    public void init() throws ServletException
    {
        super.init();
        // Assigned on every init, so a lifecycle service set before init is replaced; subclasses
        // set theirs after calling super.init().
        dispatcherLifeCycleService = createLifeCycleService();
        final String displaySchemaConfigValue = getServletConfig().getInitParameter("displayJsonSchema");
        if (displaySchemaConfigValue != null)
        {
            // Boolean.valueOf yields true only for "true" in any letter case; any other value
            // turns the schema off.
            displaySchema = Boolean.valueOf(displaySchemaConfigValue);
        }
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        ServletOutputStream writer = null;
        final String requestPath = request.getPathInfo();
        // A null path info, as when the request maps to the servlet itself, counts as valid.
        final boolean validRequestPath = requestPath == null || requestPath.equals(jsonPath) || requestPath.equals(securePath);

        RequestContext.setRequest(request);
        RequestContext.setResponse(response);

        try
        {
            writer = response.getOutputStream();

            if (validRequestPath)
            {
                // With the schema display off, a valid GET returns an empty text body.
                if (displaySchema)
                {
                    writer.println(jsonSchemaGenerator.createJSONSchema());
                }
            }
            else
            {
                logger.severe("Request on " + requestPath + " is not valid. Sending response: " + HttpServletResponse.SC_NOT_FOUND);
                // sendError commits the response, so the content type set just after has no effect
                // on this path.
                response.sendError(404);
            }
            response.setContentType("text/plain");
        }
        catch (Exception e)
        {
            // Failures are only logged; the client receives whatever had already been written or
            // committed.
            logger.severe(e.getMessage());
        }
        finally
        {
            if (writer != null)
            {
                writer.flush();
                IOUtils.closeQuietly(writer);
            }
            RequestContext.setRequest(null);
            RequestContext.setResponse(null);
        }
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        long slaTimeStart = System.nanoTime();
        String encoding = null;
        String requestJson = null;
        String uuid = null;
        String responseJson = null;
        // Taken before the try, so a failure here propagates as IOException before RequestContext
        // is set.
        ServletOutputStream writer = response.getOutputStream();

        RequestContext.setRequest(request);
        RequestContext.setResponse(response);
        
        JsonResponsePayload responsePayload = null;
        String requestPayload = null;
        String sessionId = null;
        try
        {
            response.setContentType("application/json");
            // The request falls back to UTF-8 only when it declares no charset; the reply is
            // always written as UTF-8, whatever the request used.
            encoding = request.getCharacterEncoding() != null ? request.getCharacterEncoding() : "UTF-8";
            requestJson = org.apache.commons.io.IOUtils.toString(request.getInputStream(), encoding);
            JsonRequestPayload jsonRequestPayload = jsonConverterService.convertJsonRequestToPayload(requestJson) ; 
            // getSession() with no argument creates a session if none exists; "NULL" is just a
            // placeholder for the log line.
            sessionId = (request.getSession() != null && request.getSession().getId() != null) ? request.getSession().getId() : "NULL"; 
            uuid = jsonRequestPayload != null ? jsonRequestPayload.getUuid() : "NULL"; 
            requestPayload = jsonRequestPayload != null ? 
                    LogUtil.getMessagePayloadAsString(jsonRequestPayload.getMessages()) : "[] : ";
            logger.info(" SLA_JsonServlet: REQUEST_PAYLOAD : " + requestPayload + " uuid: " + uuid + " SessionId: " + sessionId); 
            // Payloads that DispatcherResponses.hasMessages rejects never reach the dispatcher and
            // get a Request.InvalidMessage fault instead.
            if (DispatcherResponses.hasMessages(jsonRequestPayload))
            {
               responsePayload = dispatchPayload(jsonRequestPayload, request, response);
               // A null payload on a committed response means dispatchPayload already sent an
               // error such as the 404. Returning skips conversion, and the finally block writes
               // no body because responseJson is still null.
               if (responsePayload == null && response.isCommitted())
               {
                   return;
               }
            }
            else
            {
                responsePayload = DispatcherResponses.faultResponse(
                        "Request.InvalidMessage",
                        "Supplied JSON message is invalid or missing required information.");
            }
            responseJson = jsonConverterService.convertResponsePayloadToJson(responsePayload);   
        }
        catch (Throwable t)
        {
            // Catching Throwable turns any failure, Errors included, into an error payload with
            // status 403. It carries the uuid only if parsing got that far, and null otherwise.
            logger.severe("Error while handling request payload: " + t);
            responseJson = jsonConverterService.convertResponsePayloadToJson(DispatcherResponses.errorResponse(t, uuid));
            // The status is set before the finally block writes the body, so it reaches the
            // client.
            response.setStatus(HttpServletResponse.SC_FORBIDDEN);
        }
        finally
        {
            try {
            String responsePayloadStr = null; 
            StringBuilder responseLogMessage = new StringBuilder(); 
            // responseJson is null after the early return, and also when conversion threw before
            // it was assigned.
            if (writer != null && responseJson != null) {
                OutputStreamWriter outputWriter = new OutputStreamWriter(writer, Charset.forName("UTF-8"));
                outputWriter.write(responseJson);
                // Closing the OutputStreamWriter first flushes its encoder buffer into the servlet
                // stream; closeQuietly swallows any IOException from either close.
                IOUtils.closeQuietly(outputWriter);
                IOUtils.closeQuietly(writer);
                 
            } 
            if(responsePayload != null){
                responsePayloadStr =  LogUtil.getMessagePayloadAsString(responsePayload.getMessages()); 
                responseLogMessage.append(responsePayloadStr);
                // if Fault is present add to the response
                if(responsePayload.getFault() != null){
                   responseLogMessage.append(" FAULT_CODE: ").append(responsePayload.getFault().getFaultCode()); 
                }
            }else{
                responseLogMessage.append("[] : ");
            }
            responseLogMessage.append(" uuid: ").append(uuid).
                               append(" SessionId: ").append(sessionId); 
            long slaTimeEnd = System.nanoTime();
            
            //Log time here
            long latency = TimeUnit.MILLISECONDS.convert(slaTimeEnd - slaTimeStart, TimeUnit.NANOSECONDS);
            logger.info(" SLA_JsonServlet:" + latency + " :: RESPONSE_PAYLOAD: " + responseLogMessage.toString());
            //service specific latency
            if(responsePayload != null && responsePayload.getMessages() != null){
                MessageContainerDO message = responsePayload.getMessages();
                if(message.getMessage(RouterLoginResponseMessageDO.class) != null){
                    logger.info(" SLA_JsonServlet.RouterLogin:" + latency + " " + " SessionId: " + sessionId);
                }
                if(message.getMessage(LoginResponseMessageDO.class) != null){
                    logger.info(" SLA_JsonServlet.Login:" + latency + " " + " SessionId: " + sessionId);
                }
                if(message.getMessage(NewComputeResourceResponseDO.class) != null){
                    logger.info(" SLA_JsonServlet.NewComputeResource:" + latency + " " + " SessionId: " + sessionId);
                }
                if(message.getMessage(LoadSessionResponseMessageDO.class) != null){
                    logger.info(" SLA_JsonServlet.LoadSession:" + latency + " " + " SessionId: " + sessionId);
                }
            }

            } finally {
            // The nested finally clears RequestContext even if building the log lines throws.
            RequestContext.setRequest(null);
            RequestContext.setResponse(null);
            }
        }
    }

    private JsonResponsePayload dispatchPayload(JsonRequestPayload jsonRequestPayload, HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        JsonResponsePayload responsePayload = null;
        final String requestURI = request.getRequestURI();

        // The hook runs before the URI check, so it also sees requests that end in a 404.
        dispatcherLifeCycleService.preDispatch(request, jsonRequestPayload);

        // check for matching endpoint
        if (requestURI != null && requestURI.endsWith(securePath))
        {
            responsePayload = dispatcher.dispatchAuthenticated(jsonRequestPayload);
        }
        else if (requestURI != null && requestURI.endsWith(jsonPath))
        {
            responsePayload = dispatcher.dispatchUnauthenticated(jsonRequestPayload);
        }
        else
        {
            logger.severe("Request on " + requestURI + " is not allowed. Sending response: " + HttpServletResponse.SC_NOT_FOUND);
            // Sends 404 and returns null; doPost then writes nothing further.
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
        }

        // On the 404 branch this hook is called with a null response payload.
        dispatcherLifeCycleService.postDispatch(request, responsePayload);

        return responsePayload;
    }

    public void setDispatcherLifeCycleService(JsonDispatcherLifeCycleService dispatcherLifeCycleService)
    {
        this.dispatcherLifeCycleService = dispatcherLifeCycleService;
    }

    private JsonDispatcherLifeCycleService createLifeCycleService()
    {
        return new DefaultLifeCycleService(this);
    }

    /**
     * Builds RootDispatcher over MessageDispatcher over PayloadDispatcher over SecurityDispatcher,
     * which wraps a new message service chain. Constructors call it, so an override runs before
     * the subclass's own fields are initialised.
     */
    protected Dispatcher createDefaultDispatcher()
    {
        MessageServiceChainImpl messageServiceChain = new MessageServiceChainImpl();
        SecurityDispatcher securityDispatcher = new SecurityDispatcher(messageServiceChain);
        PayloadDispatcher payloadDispatcher = new PayloadDispatcher(securityDispatcher);
        MessageDispatcher messageDispatcher = new MessageDispatcher(payloadDispatcher);

        return new RootDispatcher(messageDispatcher);
    }

    public Dispatcher getDispatcher()
    {
        return dispatcher;
    }

    public void setDispatcher(Dispatcher dispatcher)
    {
        this.dispatcher = dispatcher;
    }

    private JsonConverterService createConverterService(Class converterClass, ClassLookupService classLookupService)
    {
        try
        {
            // Any reflection failure, from a missing constructor or a throwing one, is logged and
            // yields null instead of an exception.
            Constructor convertorConstructor = converterClass.getConstructor(ClassLookupService.class);
            return (JsonConverterService) convertorConstructor.newInstance(classLookupService);
        }
        catch (Exception e)
        {
            logger.severe(e.getMessage());
        }

        return null;
    }

}
