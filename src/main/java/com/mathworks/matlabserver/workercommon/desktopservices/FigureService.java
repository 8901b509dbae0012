package com.mathworks.matlabserver.workercommon.desktopservices;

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
import com.mathworks.matlabserver.worker.desktopservices.Figure;
import com.mathworks.matlabserver.workercommon.util.ConcurrencyCheck;
import com.mathworks.matlabserver.workercommon.util.MatlabFactory;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * FigureService class implements the com.mathworks.matlabserver.worker.desktopservices.Figure interface.
 *  It forwards figure requests to MATLAB.
 *
 */
public final class FigureService implements Figure {
    private static final Logger logger = Logger.getLogger(FigureService.class.getName());
    private final MatlabMCR mcr;
    private final WorkerConfig workerConfig;
    /**
     * Lists figures and graphics, which this service leaves to FigureImpl.
     */
    private final FigureImpl figureLister;

    /**
     * The MCR handle is fetched once here; the execution timeout is read from workerConfig on
     * every request.
     */
    public FigureService(WorkerConfig workerConfig) {
        this.mcr = MatlabFactory.getMCR();
        this.workerConfig = workerConfig;
        this.figureLister = new FigureImpl(workerConfig);
    }

    @Override
    public GetFiguresResponseMessageDO getFigures(GetFiguresRequestMessageDO getFiguresRequestMessageDO) {
        return figureLister.getFigures(getFiguresRequestMessageDO);
    }

    @Override
    public GetGraphicsResponseMessageDO getGraphics(GetGraphicsRequestMessageDO getGraphicsRequestMessageDO) {
        return figureLister.getGraphics(getGraphicsRequestMessageDO);
    }

    /**
     * Sends the request to mls.internal.figureCmd and blocks until MATLAB completes it or the
     * configured timeout elapses. checkIsNotMatlabThread runs before any permit is taken or call
     * is queued.
     */
    @Override
    public FigureResponseMessageDO figureRequest(FigureRequestMessageDO figureRequestMessageDO) {
        ConcurrencyCheck.getInstance().checkIsNotMatlabThread();
        // Create a new semaphore with a single permit. Once that permit is taken, this thread blocks until the
        // completion observer gets called.
        final Semaphore semaphore = new Semaphore(1);

        FigureResponseMessageDO figureResponseMessage = null;
        try {
            // Create completion observer that triggers when feval call is complete
            final FigureCompletionObserver figRespCompObserver = new FigureCompletionObserver(semaphore);
            // take the only permit so that the wait below blocks until the observer releases it
            semaphore.acquire();
            // nargout is 1, so the observer receives the single value the MATLAB function returns.
            // The observer releases the permit in a finally block, so the release happens even
            // when its own processing throws.
            mcr.feval("mls.internal.figureCmd", new Object[]{figureRequestMessageDO}, 1, figRespCompObserver);
            // when completion observer gets triggered it will release the semaphore, allowing us to call
            // the getResult method.
            if (!semaphore.tryAcquire(workerConfig.getExecutionTimeoutSeconds(), TimeUnit.SECONDS)) {
                // A timeout is only logged. Execution continues and reads whatever result is
                // present, often null.
                logger.severe("Error: semaphore timeout");
            }
            // The cast assumes a FigureResponseMessageDO. Any other type throws
            // ClassCastException, which is caught below and rethrown as MLSException.
            figureResponseMessage = (FigureResponseMessageDO) figRespCompObserver.getResult();
            // Null covers a timeout, a completion with no value, and a failed status lookup. The
            // caller still gets a response that carries the request's UUID and a fault.
            if (figureResponseMessage == null) {
                logger.severe("Null figure response");
                figureResponseMessage = new FigureResponseMessageDO();
                figureResponseMessage.setUuid(figureRequestMessageDO.getUuid());
                figureResponseMessage.setFault(new MessageFaultDO("GeneralServerFault", "Null figure response"));
            }
        } catch (Exception e) {
            // InterruptedException from either acquire call also ends up here and is wrapped in
            // MLSException.
            logger.log(Level.SEVERE, "Error", e);
            throw new MLSException(e);
        } finally {
            // Zero permits here covers both a completed call whose release was consumed by
            // tryAcquire and a timed-out wait. If the first acquire was interrupted, no permit is
            // held and nothing is released.
            if (semaphore.availablePermits() < 1) {
                // give back the permit that is still held
                semaphore.release();
            }
        }

        return figureResponseMessage;
    }

    /**
     * This follows the same pattern as figureRequest, with two differences: only
     * InterruptedException is caught, and a null result is not logged.
     */
    @Override
    public FigureSaveResponseMessageDO saveFigure(FigureSaveRequestMessageDO figureSaveRequest) {
        ConcurrencyCheck.getInstance().checkIsNotMatlabThread();

        // Create a new semaphore with a single permit. Once that permit is taken, this thread blocks until the
        // completion observer gets called.
        final Semaphore semaphore = new Semaphore(1);
        FigureSaveResponseMessageDO figureSaveResponse = null;

        try {
            // Create completion observer that triggers when feval call is complete
            final FigureCompletionObserver figSaveRespCompObserver = new FigureCompletionObserver(semaphore);
            // take the only permit so that the wait below blocks until the observer releases it
            semaphore.acquire();
            mcr.feval("mls.internal.figureSave", new Object[]{figureSaveRequest}, 1, figSaveRespCompObserver);
            // when completion observer gets triggered it will release the semaphore, allowing us to call
            // the getResult method.
            if (!semaphore.tryAcquire(workerConfig.getExecutionTimeoutSeconds(), TimeUnit.SECONDS)) {
                logger.severe("Error: semaphore timeout");
            }
            // A ClassCastException here is not caught, so it propagates unwrapped.
            figureSaveResponse = (FigureSaveResponseMessageDO) figSaveRespCompObserver.getResult();
            // A null result after a timeout or a failed call becomes a fault response carrying the
            // request's UUID.
            if (figureSaveResponse == null) {
                figureSaveResponse = new FigureSaveResponseMessageDO();
                figureSaveResponse.setUuid(figureSaveRequest.getUuid());
                figureSaveResponse.setFault(new MessageFaultDO("GeneralServerFault", "Null figure save response"));
            }
        } catch (InterruptedException e) {
            logger.log(Level.SEVERE, "Error", e);
            throw new MLSException(e);
        } finally {
            if (semaphore.availablePermits() < 1) {
                // give back the permit that is still held
                semaphore.release();
            }
        }
        return figureSaveResponse;
    }
}
