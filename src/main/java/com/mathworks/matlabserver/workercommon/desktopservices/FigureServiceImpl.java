/*
 * Serves figure, figure-save, figure-list and graphics requests by calling internal MATLAB
 * functions through the MCR and returning their results as response objects. Every call goes
 * through fevalAndCast, which blocks on a one-permit semaphore shared with the completion observer
 * until the permit is released or the configured timeout passes. It then casts the result to the
 * expected response class. Each handler replaces a null result with a response carrying a
 * GeneralServerFault, then copies the request uuid onto the response so the caller can match them.
 */
package com.mathworks.matlabserver.workercommon.desktopservices;

import com.google.gson.Gson;
import com.mathworks.jmi.MatlabMCR;
import com.mathworks.matlabserver.internalservices.faults.MLSException;
import com.mathworks.matlabserver.internalservices.faults.MessageFaultDO;
import com.mathworks.matlabserver.internalservices.figure.FigureRequestMessageDO;
import com.mathworks.matlabserver.internalservices.figure.FigureResponseMessageDO;
import com.mathworks.matlabserver.internalservices.figure.FigureSaveRequestMessageDO;
import com.mathworks.matlabserver.internalservices.figure.FigureSaveResponseMessageDO;
import com.mathworks.matlabserver.internalservices.figure.GetFiguresRequestMessageDO;
import com.mathworks.matlabserver.internalservices.figure.GetFiguresResponseMessageDO;
import com.mathworks.matlabserver.internalservices.graphics.GetGraphicsRequestMessageDO;
import com.mathworks.matlabserver.internalservices.graphics.GetGraphicsResponseMessageDO;
import com.mathworks.matlabserver.internalservices.graphics.HgBase64GraphicsRequestDO;
import com.mathworks.matlabserver.worker.desktopservices.Figure;
import com.mathworks.matlabserver.workercommon.util.ConcurrencyCheck;
import com.mathworks.matlabserver.workercommon.util.MatlabFactory;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implementation of the Figure service on behalf of the Worker.
 */
public final class FigureServiceImpl implements Figure {

	private static final Logger logger = Logger.getLogger(FigureServiceImpl.class.getName());
	
	/**
	 * One shared Gson instance parses the webplots JSON for all requests.
	 */
	private static final Gson gson = new Gson();
	
	private final MatlabMCR mcr = MatlabFactory.getMCR();

	private final WorkerConfig workerConfig;
	
	public FigureServiceImpl(WorkerConfig workerConfig) {
		this.workerConfig = workerConfig;
	}
    
	/**
	 * Handle a FigureRequest.
	 */
	@Override
	public FigureResponseMessageDO figureRequest(FigureRequestMessageDO figReq) {

        // Class.cast passes null through, so fevalAndCast returns null when the observer holds no
        // result; the check below turns that into a fault response.
        FigureResponseMessageDO resp = (FigureResponseMessageDO) fevalAndCast(
                        "mls.internal.figureCmd", new Object[] {figReq}, FigureResponseMessageDO.class);
        
        if (resp == null) {
            resp = new FigureResponseMessageDO();
            resp.setFault(new MessageFaultDO("GeneralServerFault", "Null figure response"));
        }
        
        // insert the call uuid
        resp.setUuid(figReq.getUuid());
        
        return resp;
	}
    
	/**
	 * Handle a FigureSaveRequest.
	 */
	@Override
	public FigureSaveResponseMessageDO saveFigure(FigureSaveRequestMessageDO figReq) {

        FigureSaveResponseMessageDO resp = (FigureSaveResponseMessageDO) fevalAndCast(
                        "mls.internal.figureSave", new Object[] {figReq}, FigureSaveResponseMessageDO.class);

        if (resp == null) {
            resp = new FigureSaveResponseMessageDO();
            resp.setFault(new MessageFaultDO("GeneralServerFault", "Null figure save response"));
        }
        
        // insert the call uuid
        resp.setUuid(figReq.getUuid());
        
        return resp;
	}
    
	/**
	 * Handle a GetFiguresRequest.
	 */
	@Override
	public GetFiguresResponseMessageDO getFigures(GetFiguresRequestMessageDO figReq) {

        GetFiguresResponseMessageDO resp = (GetFiguresResponseMessageDO) fevalAndCast(
                        "mls.internal.figure.getFiguresSimple", new Object[] {}, 
                        GetFiguresResponseMessageDO.class);
        
        if (resp == null) {
            resp = new GetFiguresResponseMessageDO();
            resp.setFault(new MessageFaultDO("GeneralServerFault", "Null getFigures response"));
        }
        
        // insert the call uuid
        resp.setUuid(figReq.getUuid());
        
        return resp;

	}
    
	/**
	 * Handle a Get Graphics request.
	 */
	@Override
	public GetGraphicsResponseMessageDO getGraphics(GetGraphicsRequestMessageDO getGraphicsRequest) {
		
		GetGraphicsResponseMessageDO response = new GetGraphicsResponseMessageDO();

		// Fetch hg base64 model if requested
		HgBase64GraphicsRequestDO hgBase64request = getGraphicsRequest.getHgBase64();
		// Only requests carrying an HgBase64 part get the figure list, built from that part's
		// width, height and dpi.
		if (hgBase64request != null) {
			response.setHgBase64(getFiguresForGraphics(hgBase64request));
		}
		
		// Fetch ggJson structure if requested
		// The sub-object ggJson will be added if requested, 
		// whether it is null or not.
		if (getGraphicsRequest.getGgJson()!=null) {
			response.addGgJson(fetchWebplots());
		}
		
		// Set the uuid, that ties this request to the response.
		response.setUuid(getGraphicsRequest.getUuid());
		
		return response;
	}
	
    /**
     * Takes the permit before calling feval so the following tryAcquire waits until the permit is
     * released again or the timeout expires. A timeout is only logged, and whatever the observer
     * holds is still read. A result of the wrong type makes cls.cast throw; that failure, like any
     * other here, is logged and rethrown as MLSException.
     */
    private Object fevalAndCast(String func, Object[] args, Class cls) {
        ConcurrencyCheck.getInstance().checkIsNotMatlabThread();
        Object res = null;
        Semaphore lock = new Semaphore(1);
        FigureCompletionObserver callback = new FigureCompletionObserver(lock);
        
        try {
            lock.acquire();
            mcr.feval(func, args, 1, callback);          
            if (!lock.tryAcquire(workerConfig.getExecutionTimeoutSeconds(),TimeUnit.SECONDS)) {
                logger.severe("Error: semaphore timeout");
            }
            res = callback.getResult();
            
            // cast it to the desired class
            res = cls.cast(res);
        } 
        catch (Exception e) {
        	logger.log(Level.SEVERE, "Error in figures", e);
        	throw new MLSException(e);
        }
        finally {
            // Returns the permit if it is still held, so every exit path leaves the semaphore with
            // one permit.
            if (lock.availablePermits() < 1) {
                lock.release();
            }
        }
        return res;
        
    }
    
	private List getFiguresForGraphics(
			HgBase64GraphicsRequestDO graphicsHgRequestMessageDO) {

        // Passes the display settings as the name-value pairs width, height and clientDpi; a null
        // response becomes an empty list rather than a fault.
        GetFiguresResponseMessageDO res = (GetFiguresResponseMessageDO) fevalAndCast(
                "mls.internal.figure.getFiguresSimple",
                new Object[] { "width", graphicsHgRequestMessageDO.getWidth(), "height",
                        graphicsHgRequestMessageDO.getHeight(), "clientDpi", graphicsHgRequestMessageDO.getDpi() },
                GetFiguresResponseMessageDO.class);
        if (res != null) {
            return res.getFigures();
        }
        return Collections.emptyList();
	}

	private Object fetchWebplots() {
		Object result = null; // return null if any error
            
		// A non-String result fails the cast inside fevalAndCast and becomes an MLSException; a
		// null result skips parsing and yields null.
		Object outputStringObj = fevalAndCast("mls.internal.getWebplots", new Object[] {}, String.class);
		
		if (outputStringObj != null) {
			String outputString = (String) outputStringObj;
			String json = stripQuotes(outputString);
			
			try {
				// Parsing into Object.class yields Gson's generic maps, lists, strings, numbers
				// and booleans; a parse failure is logged and rethrown as MLSException.
				result = gson.fromJson(json, Object.class);
			} catch (Exception e) {
				logger.severe("The returned ggJson string from internal command mls.internal.getWebplots cannot be parsed properly");
				throw new MLSException(e);
			}
		}
		return result;
	}

	/**
	 * Trims whitespace and drops one pair of surrounding single quotes, so " 'abc' " becomes abc;
	 * a string lacking either quote is only trimmed.
	 */
	private String stripQuotes(String webplotsStr) {
		String trimmed = webplotsStr.trim();
		if (trimmed.startsWith("'") && trimmed.endsWith("'")) {
			trimmed = trimmed.substring(1, trimmed.length()-1); // strip off the quotes
		}
		return trimmed;
	}
}
