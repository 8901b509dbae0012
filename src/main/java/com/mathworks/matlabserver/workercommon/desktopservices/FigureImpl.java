/*
 * Serves figure requests by calling MATLAB functions through feval and waiting for their results.
 * Each public method passes its request, or graphics parameters, to executeFeval and casts the
 * output to the expected response type. When MATLAB returns nothing, it substitutes an empty
 * response carrying a GeneralServerFault, and it copies the request uuid onto the reply.
 * executeFeval blocks the calling thread on a semaphore that FevalCompletionObserver releases, for
 * at most the configured execution timeout.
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
 * This class handles a request for a figure by passing it to MATLAB and
 * returning MATLAB's response.
 *
 * In addition to the basic figure request, this class provides methods for
 * saving figures, requesting information about open figures and getting
 * graphics of open figures.
 */
public final class FigureImpl implements Figure {
    
    private static final Logger logger = Logger.getLogger(FigureImpl.class.getName());

    private final MatlabMCR matlabMcr;
    private final WorkerConfig workerConfig;

    /**
     * Shared by all requests and used only to parse the webplot JSON.
     */
    private static final Gson gson = new Gson();

    public FigureImpl(final WorkerConfig config) {
        matlabMcr = MatlabFactory.getMCR();
        workerConfig = config;
    }

    @Override
    public FigureResponseMessageDO figureRequest(final FigureRequestMessageDO figureRequest) {
        final FigureResponseMessageDO sesResult = (FigureResponseMessageDO) executeFeval("mls.internal.figureCmd", 
                new Object[] {figureRequest}, FigureResponseMessageDO.class);
        
        // A null result, whether MATLAB returned nothing or the wait timed out, still yields a
        // response object marked with a fault, so the caller always has something to reply with.
        FigureResponseMessageDO response = (null != sesResult) ? sesResult : (new FigureResponseMessageDO());
        if (null == sesResult) {
            response.setFault(new MessageFaultDO("GeneralServerFault", "Null figure response"));            
        }

        // Copied in both the success case and the fault case, so the reply can be matched to its
        // request.
        response.setUuid(figureRequest.getUuid());
        return response;
    }

    @Override
    public FigureSaveResponseMessageDO saveFigure(final FigureSaveRequestMessageDO figureSaveRequest) {
        final FigureSaveResponseMessageDO fresponse = (FigureSaveResponseMessageDO) executeFeval("mls.internal.figureSave", 
                new Object[] {figureSaveRequest}, FigureSaveResponseMessageDO.class);

        final FigureSaveResponseMessageDO response = (null != fresponse) ? fresponse : (new FigureSaveResponseMessageDO());
        if (null == fresponse) {
            response.setFault(new MessageFaultDO("GeneralServerFault", "Null figure save response"));
        }

        response.setUuid(figureSaveRequest.getUuid());
        return response;
    }

    @Override
    public GetFiguresResponseMessageDO getFigures(final GetFiguresRequestMessageDO getFiguresRequest) {
        // Called with no arguments, unlike getFiguresForGraphics, which passes size and dpi to the
        // same function as name-value pairs.
        final GetFiguresResponseMessageDO fresponse = (GetFiguresResponseMessageDO) executeFeval("mls.internal.figure.getFiguresSimple",
                new Object[]{}, GetFiguresResponseMessageDO.class);

        final GetFiguresResponseMessageDO response = (null != fresponse) ? fresponse : (new GetFiguresResponseMessageDO());
        if (null == fresponse) {
            response.setFault(new MessageFaultDO("GeneralServerFault", "Null getFigures response"));
        }

        response.setUuid(getFiguresRequest.getUuid());
        return response;
    }

    @Override
    public GetGraphicsResponseMessageDO getGraphics(GetGraphicsRequestMessageDO in) {
        // Each part is filled only when the request asks for it; a request with neither gets back
        // only its uuid.
        GetGraphicsResponseMessageDO out = new GetGraphicsResponseMessageDO();

        HgBase64GraphicsRequestDO hgBase64 = in.getHgBase64();
        if (hgBase64 != null) {
            out.setHgBase64(getFiguresForGraphics(hgBase64));
        }
        // Only the presence of ggJson matters here; its value is not passed to MATLAB.
        if (in.getGgJson() != null) {
            out.addGgJson(getWebplots());
        }

        out.setUuid(in.getUuid());
        return out;
    }

    /**
     * Runs functionName with one output and returns that output cast to returnType. On timeout it
     * only logs and still reads the observer, so the result is null unless completion has already
     * arrived. Any exception, including a failed cast or an interrupt, is logged and rethrown as
     * MLSException.
     */
    private Object executeFeval(final String functionName, final Object[] args, final Class returnType) {
        ConcurrencyCheck.getInstance().checkIsNotMatlabThread();
        final Semaphore semaphore = new Semaphore(1);
        final FevalCompletionObserver observer = new FevalCompletionObserver(semaphore);
        Object retVal = null;
        try {
            // Takes the only permit, so the tryAcquire below has to wait until the observer's
            // completed releases it.
            semaphore.acquire();
            matlabMcr.feval(functionName, args, 1, observer);
            if (!semaphore.tryAcquire(workerConfig.getExecutionTimeoutSeconds(), TimeUnit.SECONDS)) {
                logger.severe("Error: semaphore timeout");
            }
            final Object result = observer.getResult();
            // Class.cast passes null through; an object of another type throws ClassCastException,
            // which the catch wraps.
            retVal = returnType.cast(result);
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error in figures", e);
            throw new MLSException(e);
        } finally {
            // Gives back the permit that is still held after a successful wait, a timeout or an
            // exception, so the semaphore is left with one permit.
            if (semaphore.availablePermits() < 1) {
                semaphore.release();
            }
        }
        return retVal;
    }

    /**
     * Requests figures rendered for the client's width, height and dpi; a null response gives an
     * empty list rather than a fault.
     */
    private List getFiguresForGraphics(final HgBase64GraphicsRequestDO hgRequest) {
        final GetFiguresResponseMessageDO response =
                (GetFiguresResponseMessageDO) executeFeval("mls.internal.figure.getFiguresSimple",
                        new Object[] {"width", hgRequest.getWidth(), 
                                      "height", hgRequest.getHeight(),
                                      "clientDpi", hgRequest.getDpi()},
                                      GetFiguresResponseMessageDO.class);
        
        if (response != null) {
            return response.getFigures();
        }
        return Collections.emptyList();
    }

    /**
     * Returns null when MATLAB gives no string. Otherwise the text, minus its outer quotes, is
     * parsed into generic Gson types, such as a Map for a JSON object, and a parse failure becomes
     * MLSException.
     */
    private Object getWebplots() {
        Object obj = null;

        String ggJsonStr = (String) executeFeval("mls.internal.getWebplots", new Object[]{}, String.class);

        //Convert the String to an Object (can be Map or any other that may be standard)
        if (ggJsonStr != null) {
            String newStr = stripQuotes(ggJsonStr);
            try {
                obj = gson.fromJson(newStr, Object.class);
            } catch (Exception e) {
                logger.severe("The returned ggJson string from internal command mls.internal.getWebplots cannot be parsed properly");
                throw new MLSException(e);
            }
        }
        return obj;
    }
    
    /**
     * Trims the string, then drops one pair of enclosing single quotes: " 'abc' " becomes abc, and
     * 'it''s' becomes it''s, keeping the inner quotes.
     */
    private String stripQuotes(String ggJsonStr) {
        String modified = ggJsonStr.trim();
        
        //Remove surrounding single quotes, if any
        if (modified.startsWith("'") && modified.endsWith("'")) {
            modified = modified.substring(1, modified.length() - 1);
        }
        return modified;
    }
}
