/*
 * Serves JSON messaging over HTTP. GET returns a generated JSON schema when the displayJsonSchema
 * init parameter allows it. POST reads the body, converts it to a request payload and validates
 * it. It then routes the payload by request URI suffix to authenticated or unauthenticated
 * dispatch, with lifecycle pre/post hooks around the call, and writes the response back as UTF-8
 * JSON. Both handlers publish the current request and response through JsonRequestContext and
 * clear them in finally blocks. init must run before doPost, because dispatchRequest calls the
 * lifecycle service that init creates.
 */
package com.mathworks.matlabserver.webappcommon.transport.json;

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
import com.mathworks.matlabserver.webappcommon.dispatcher.AuthenticatedDispatcher;
import com.mathworks.matlabserver.webappcommon.dispatcher.ComputeTokenDispatcher;
import com.mathworks.matlabserver.webappcommon.dispatcher.Dispatcher;
import com.mathworks.matlabserver.webappcommon.dispatcher.DispatcherUtils;
import com.mathworks.matlabserver.webappcommon.dispatcher.SecurityContextDispatcher;
import com.mathworks.matlabserver.webappcommon.dispatcher.ValidatingDispatcher;

import java.io.IOException;
import java.io.OutputStream;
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

/**
 * JSON servlet receives JSON messages and returns JSON messages to caller.
 */
public class JsonServlet extends HttpServlet
{

	private static final Logger logger = Logger.getLogger(JsonServlet.class.getName());

    /**
     * URI suffix that selects unauthenticated dispatch; the three-argument constructor can replace
     * it.
     */
    private String jsonPath = "messageservice/json";

    /**
     * URI suffix that selects authenticated dispatch; it is checked before jsonPath.
     */
    private String securePath = "messageservice/json/secure";

    final private JsonSchemaGenerator schemaGenerator;

    final private JsonConverterService converterService;

    /**
     * Stays false unless the displayJsonSchema init parameter parses as true; while false, a GET
     * on a valid path returns an empty body.
     */
    private boolean displayJsonSchema = false;

    private Dispatcher dispatcher;

    /**
     * Stays null until init assigns the no-op default.
     */
    private JsonDispatcherLifeCycleService lifeCycleService;

    public JsonServlet() {
    	// One lookup service is shared by the converter and the schema generator, so both resolve
    	// classes the same way.
    	ClassLookupServiceImpl lookupService = new ClassLookupServiceImpl();
    	converterService = new JsonConverterServiceImpl(lookupService);
    	schemaGenerator = new JsonSchemaGeneratorImpl(lookupService,converterService);
    	// createDispatcher is protected and is called from the constructor, so an override runs
    	// before the subclass's own field initializers.
    	dispatcher = createDispatcher();
    }

   public JsonServlet(Class converterClass,
            String jsonPath,
           		String securePath) {
    	ClassLookupServiceImpl lookupService = new ClassLookupServiceImpl();
    	// converterClass needs a public constructor taking a ClassLookupService; if reflection
    	// fails, converterService is null and the schema generator is built with that null.
    	converterService = createConverterService(converterClass, lookupService);
    
    	schemaGenerator = new JsonSchemaGeneratorImpl(lookupService,converterService);
        dispatcher = createDispatcher();

        this.jsonPath = jsonPath;
        this.securePath = securePath;
    }

   public JsonServlet(Dispatcher dispatcher) {
	   	ClassLookupServiceImpl lookupService = new ClassLookupServiceImpl();
		converterService = new JsonConverterServiceImpl(lookupService);
		schemaGenerator = new JsonSchemaGeneratorImpl(lookupService,converterService);
		// The supplied dispatcher is used as is; createDispatcher is not called.
		this.dispatcher = dispatcher;
   }

   public JsonServlet(JsonConverterService converterService,
                      JsonSchemaGenerator schemaGenerator,
                      Dispatcher dispatcher) 
   {
       // No lookup service is created here, so the caller must supply a converter and schema
       // generator that work together.
       this.schemaGenerator = schemaGenerator;
       this.converterService = converterService;
       this.dispatcher = dispatcher;
   }
   

    @Override
    public void init() throws ServletException {
        super.init();
        
        // Init always replaces lifeCycleService, so a service set through the setter before init
        // is lost.
        lifeCycleService = createLifeCycleService();
        final String displayJsonSchemaString = getServletConfig().getInitParameter("displayJsonSchema");
        if (displayJsonSchemaString != null) {
            // Boolean.valueOf accepts "true" in any letter case; any other text, such as "yes",
            // gives false.
            displayJsonSchema = Boolean.valueOf(displayJsonSchemaString);
        }
    }
    

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        ServletOutputStream out = null;
        final String pathInfo = req.getPathInfo();
        final String requestUri = req.getRequestURI();
        boolean isPathOk = true;
        // A null path info, where the servlet is mapped to an exact URL, is accepted. Otherwise the
        // request URI must end with one of the two paths, as in dispatchRequest (path info is
        // relative to the servlet's mapping).
        if (pathInfo != null
                && (requestUri == null || (!requestUri.endsWith(jsonPath) && !requestUri.endsWith(securePath)))) {
            isPathOk = false;

        }
        // These thread locals let code further down the call find this request; the finally block
        // clears them so a pooled thread does not keep them.
        JsonRequestContext.setCurrentRequest(req);
        JsonRequestContext.setCurrentResponse(resp);
        try {
            out = resp.getOutputStream();
            if (isPathOk) {
                if(displayJsonSchema) {
                    String schema = schemaGenerator.createJSONSchema();
                    out.println(schema);
                }
            } else {
                // An invalid path gets 404 and no schema.
                resp.sendError(HttpServletResponse.SC_NOT_FOUND);
            }
            resp.setContentType("text/plain");
        } catch (Exception e) {
        	logger.severe(e.getMessage());
        } finally {
            if (out != null) {
                out.flush();
                IOUtils.closeQuietly(out);
            }
            JsonRequestContext.setCurrentRequest(null);
            JsonRequestContext.setCurrentResponse(null);
        }
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        // Start time for the elapsed milliseconds in the SLA log lines.
        long start = System.nanoTime();

        OutputStreamWriter writer = null;
        String jsonResponse = null;
        OutputStream out = null;
        // This is obtained outside the try block, so an IOException here propagates before the
        // thread locals are set.
        out = resp.getOutputStream();
        JsonRequestContext.setCurrentRequest(req);
        JsonRequestContext.setCurrentResponse(resp);
        
        JsonResponsePayload responsePayload = null;
        
        String sessionId = null;
        String uuid = null;

        try {
            resp.setContentType("application/json");
            // The request charset is used only for reading; the response is always written as
            // UTF-8.
            String encoding = req.getCharacterEncoding() != null ? req.getCharacterEncoding() : "UTF-8";            
            
            String jsonRequest = IOUtils.toString(req.getInputStream(), encoding);
            
            JsonRequestPayload requestPayload = converterService.convertJsonRequestToPayload(jsonRequest);
            // getSession() with no argument creates a session when none exists, so "NULL" appears
            // only if the container returns no id.
            sessionId = (req.getSession() != null && req.getSession().getId() != null)?req.getSession().getId():"NULL";
            uuid = requestPayload != null ? requestPayload.getUuid() : "NULL";
            
            logger.info(" SLA_JsonServlet: REQUEST_PAYLOAD : "+ (requestPayload != null ? requestPayload.getMessages() : "[] : ") 
            	+ " uuid: "+ uuid + " SessionId: "+sessionId);
            
            // An invalid payload gets a fault payload that is serialized with the default status,
            // not an error status.
            if (DispatcherUtils.isValidRequest(requestPayload)) {
                responsePayload = dispatchRequest(requestPayload, req, resp);
                // A null payload on a committed response means dispatchRequest already sent 404;
                // returning skips serialization, while the finally block still logs "[] :".
                if (responsePayload == null && resp.isCommitted()) {
                    return;
                }
            } else {
                responsePayload = DispatcherUtils.faultResponse("Request.InvalidMessage",
                        "Supplied JSON message is invalid or missing required information.");
            }

            jsonResponse = converterService.convertResponsePayloadToJson(responsePayload);
            
        } catch (Throwable e) {
        	logger.severe("Error while handling request payload: " + e);
            jsonResponse = converterService.convertResponsePayloadToJson(DispatcherUtils.exceptionResponse(e));
            resp.setStatus(HttpServletResponse.SC_FORBIDDEN);
        } finally {
        	
            StringBuilder sb = new StringBuilder();
            
            // jsonResponse is null only on the early 404 return or when serialization produced
            // nothing, and then nothing is written.
            if (out != null && jsonResponse != null) {
                try {
                    writer = new OutputStreamWriter(out, Charset.forName("UTF-8"));
                    writer.write(jsonResponse);
                } finally {
                    // Closing the writer also closes out; both closes swallow IOExceptions.
                    IOUtils.closeQuietly(writer);
                    IOUtils.closeQuietly(out);
                    JsonRequestContext.setCurrentRequest(null);
                    JsonRequestContext.setCurrentResponse(null);
                }
            }
            
            
            
            // The log shows the response messages, plus the fault code when there is one; with no
            // payload it shows "[] :".
            if(responsePayload != null)
            {
            	sb.append(responsePayload.getMessages());
            	if(responsePayload.getFault() != null)
            	{
            	   sb.append(" FAULT_CODE: ").append(responsePayload.getFault().getFaultCode());	
            	}            	
            }
            else
            {
            	sb.append("[] : ");
            }
            sb.append(" uuid: ").append(uuid).append(" SessionId: ").append(sessionId);
            
            // The conversion truncates, so 2,999,999 ns logs as 2 ms.
            long timeIntervalInMilliSec = TimeUnit.MILLISECONDS.convert(System.nanoTime() - start, TimeUnit.NANOSECONDS);

            logger.info(" SLA_JsonServlet:"+timeIntervalInMilliSec+" :: RESPONSE_PAYLOAD: " + sb.toString());
            
            // Four response types also get their own timing line, so login, router login, new
            // compute resource and load session times can be followed separately.
            if(responsePayload != null)
            {
            	MessageContainerDO messages = responsePayload.getMessages();
            	if(messages != null)
            	{
            		if(messages.getMessage(RouterLoginResponseMessageDO.class) != null)
            		{
            			logger.info(" SLA_JsonServlet.RouterLogin:"+timeIntervalInMilliSec +" " +" SessionId: " + sessionId);
            		}
            		if(messages.getMessage(LoginResponseMessageDO.class) != null)
            		{
            			logger.info(" SLA_JsonServlet.Login:"+timeIntervalInMilliSec+" " +" SessionId: " + sessionId);
            		}
            		if(messages.getMessage(NewComputeResourceResponseDO.class) != null)
            		{
            			logger.info(" SLA_JsonServlet.NewComputeResource:"+timeIntervalInMilliSec+" " +" SessionId: " + sessionId);
            		}
            		if(messages.getMessage(LoadSessionResponseMessageDO.class) != null)
            		{
            			logger.info(" SLA_JsonServlet.LoadSession:"+timeIntervalInMilliSec+" " +" SessionId: " + sessionId);
            		}                        
            	}

            }
            
            // This clears the context again on paths where the inner finally did not run, such as
            // the early return.
            JsonRequestContext.setCurrentRequest(null);
            JsonRequestContext.setCurrentResponse(null);
        }
    }

    /**
     * Processes request payload through dispatchers
     * @param requestPayload JSON request payload
     * @param httpRequest Servlet request
     * @return Response payload to be serialized and returned to caller.
     * @throws IOException
     */
    private JsonResponsePayload dispatchRequest(JsonRequestPayload requestPayload,
                                                 HttpServletRequest httpRequest,
                                                 HttpServletResponse httpResponse)
                  throws IOException {
        JsonResponsePayload responsePayload = null;
        final String path = httpRequest.getRequestURI();
        
        // The hook sees the request payload before routing, so it can change what gets dispatched.
        lifeCycleService.preDispatch(httpRequest, requestPayload);


        // Secure is tested first, so a URI ending in both suffixes is authenticated; for example,
        // with jsonPath "json" and securePath "secure/json", ".../secure/json" goes to
        // dispatchAuthenticated.
        if (path != null && path.endsWith(securePath)) {
            responsePayload = dispatcher.dispatchAuthenticated(requestPayload);
        } else if (path != null && path.endsWith(jsonPath)) {
            responsePayload = dispatcher.dispatchUnauthenticated(requestPayload);
        } else {
            // No dispatch happens here; the null payload and the committed response tell doPost to
            // stop.
            httpResponse.sendError(HttpServletResponse.SC_NOT_FOUND);
        }
        
        // postDispatch runs on every path, and receives null after a 404.
        lifeCycleService.postDispatch(httpRequest, responsePayload);

        return responsePayload;
    }
    

    
    /**
     * Allows customization of lifecycle service used to customize the dispatch process
     * @param lifeCycleService
     */
    public void setDispatcherLifeCycleService(JsonDispatcherLifeCycleService lifeCycleService)
    {
        // This takes effect only when called after init; otherwise init overwrites it.
        this.lifeCycleService = lifeCycleService;
    }
    
    
    
    /**
     * Creates life cycle service used to customize the pre/post dispatch policy
     * of the json message handling.
     * @return life cycle service for this json servlet
     */
    private JsonDispatcherLifeCycleService createLifeCycleService()
    {
    	// The servlet starts with hooks that change nothing; setDispatcherLifeCycleService swaps
    	// in others.
    	return new NoOpLifeCycleService(this);
    }	

    /**
     * Creates dispatcher for this servlet
     *
     * @return dispatcher
     */
    protected Dispatcher createDispatcher() {
       
        // The dispatchers are nested: Validating wraps ComputeToken, which wraps Authenticated,
        // which wraps SecurityContext, which wraps the message service chain. The returned
        // outermost one receives each request first.
        MessageServiceChainImpl messageServiceChain = new MessageServiceChainImpl();
        SecurityContextDispatcher secDispatcher = new SecurityContextDispatcher(messageServiceChain);
        AuthenticatedDispatcher authDispatcher = new AuthenticatedDispatcher(secDispatcher);
        ComputeTokenDispatcher tokenDispatcher = new ComputeTokenDispatcher(authDispatcher);
        ValidatingDispatcher validDispatcher = new ValidatingDispatcher(tokenDispatcher);

        return validDispatcher;
    }

    /**
     * Retrieves dipatcher used to process requests
     * @return dispatcher
     */
    public Dispatcher getDispatcher() {
        return dispatcher;
    }

    /**
     * Set dispatcher to be used with this servlet.
     *
     * @param dispatcher
     */
    public void setDispatcher(Dispatcher dispatcher) {
        // This replaces the dispatcher used by every later request on this servlet instance.
        this.dispatcher = dispatcher;
    }

    private JsonConverterService createConverterService(Class converterClass, ClassLookupService lookupService) {

        try {
            // getConstructor finds only public constructors; a missing or non-public one throws
            // NoSuchMethodException, which the catch below handles.
            Constructor ctor = converterClass.getConstructor(ClassLookupService.class);
            return (JsonConverterService) ctor.newInstance(lookupService);
        } catch (Exception e) {
        	// Every reflection failure ends here and leads to a null return.
        	logger.severe(e.getMessage());
        }
        return null;
    }
}
