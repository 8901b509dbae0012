package com.mathworks.matlabserver.workercommon.desktopservices;

import com.mathworks.jmi.MatlabMCR;
import com.mathworks.matlabserver.internalservices.faults.MessageFaultDO;
import com.mathworks.matlabserver.internalservices.message.MLSResponseMessage;
import com.mathworks.matlabserver.internalservices.session.DeleteSessionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.session.DeleteSessionResponseMessageDO;
import com.mathworks.matlabserver.internalservices.session.LastUsedSessionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.session.LastUsedSessionResponseMessageDO;
import com.mathworks.matlabserver.internalservices.session.LoadSessionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.session.LoadSessionResponseMessageDO;
import com.mathworks.matlabserver.internalservices.session.NewSessionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.session.NewSessionResponseMessageDO;
import com.mathworks.matlabserver.internalservices.session.SaveSessionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.session.SaveSessionResponseMessageDO;
import com.mathworks.matlabserver.msscommon.message.MLSMessage;
import com.mathworks.matlabserver.worker.desktopservices.Session;
import com.mathworks.matlabserver.workercommon.util.ConcurrencyCheck;
import com.mathworks.matlabserver.workercommon.util.MatlabFactory;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * SessionService2 class implements the com.mathworks.matlabserver.worker.desktopservices.Session interface.
 *
 */
public class SessionService2 implements Session {
    private static final Logger logger = Logger.getLogger(SessionService2.class.getName());
    private final MatlabMCR mcr;
    private final WorkerConfig workerConfig;

    public SessionService2(WorkerConfig workerConfig) {
        this.mcr = MatlabFactory.getMCR();
        this.workerConfig = workerConfig;
    }

    @Override
    public NewSessionResponseMessageDO newSession(String sessionID, NewSessionRequestMessageDO newSessionRequestMessage) {
        logger.info("newSession");
        NewSessionResponseMessageDO response = new NewSessionResponseMessageDO();
        // The response is returned even when a fault was set on it, so callers must check its
        // fault.
        sendSessionRequest(sessionID, newSessionRequestMessage, response);
        return response;
    }

    @Override
    public LoadSessionResponseMessageDO loadSession(String sessionID, LoadSessionRequestMessageDO loadSessionRequestMessage) {
        logger.info("loadSession");
        // Elapsed nanoseconds are logged as whole milliseconds. For example, 1,500,000,000 ns logs
        // 1500.
        long start = System.nanoTime();

        LoadSessionResponseMessageDO response = new LoadSessionResponseMessageDO();
        sendSessionRequest(sessionID, loadSessionRequestMessage, response);

        logger.info("SLA_loadSessionMATLAB:" + TimeUnit.MILLISECONDS.convert(System.nanoTime() - start, TimeUnit.NANOSECONDS));
        return response;
    }

    @Override
    public SaveSessionResponseMessageDO saveSession(String sessionID, SaveSessionRequestMessageDO saveSessionRequestMessageDO) {
        logger.info("saveSession");
        long start = System.nanoTime();
        SaveSessionResponseMessageDO response = new SaveSessionResponseMessageDO();
        sendSessionRequest(sessionID, saveSessionRequestMessageDO, response);
        logger.info("SLA_saveSessionMATLAB:" + TimeUnit.MILLISECONDS.convert(System.nanoTime() - start, TimeUnit.NANOSECONDS));
        return response;
    }

    @Override
    public LastUsedSessionResponseMessageDO lastUsedSession(String sessionID, LastUsedSessionRequestMessageDO lastUsedSessionRequestMessageDO) {
        logger.info("lastUserSession");
        LastUsedSessionResponseMessageDO response = new LastUsedSessionResponseMessageDO();
        sendSessionRequest(sessionID, lastUsedSessionRequestMessageDO, response);
        return response;
    }

    @Override
    public DeleteSessionResponseMessageDO deleteSession(String sessionID, DeleteSessionRequestMessageDO deleteSessionRequestMessageDO) {
        logger.info("deleteSession");
        DeleteSessionResponseMessageDO response = new DeleteSessionResponseMessageDO();
        sendSessionRequest(sessionID, deleteSessionRequestMessageDO, response);
        return response;
    }

    // Synchronized so that session requests are handled one at a time
    private synchronized MLSMessage sendSessionRequest(String sessionID, MLSMessage request, MLSResponseMessage response) {
        // mls.internal.sessionManagement receives the arguments in this order: request, sessionID,
        // response. Reordering them changes what it sees.
        callSessionManager(new Object[]{request, sessionID, response}, 0, response);
        return response;
    }

    /**
     * Public and not synchronized, so direct callers bypass the one-at-a-time handling in
     * sendSessionRequest. MATLAB errors become a fault on response instead of an exception.
     */
    public void callSessionManager(Object[] args, int nargout, MLSResponseMessage response) {
        // If the following check fails, it will throw an exception, thereby causing session service request to fail.
        // Errors reported by MATLAB are set as an MLS fault on the response instead of being thrown.
        ConcurrencyCheck.getInstance().checkIsNotMatlabThread();

        // Create a new semaphore with a single permit. Once that permit is taken, this thread blocks until the
        // completion observer gets called.
        Semaphore semaphore = new Semaphore(1);

        try {
            // Create completion observer that triggers when feval call is complete
            final FigureCompletionObserver figRespCompObserver = new FigureCompletionObserver(semaphore);
            // take the only permit so that the wait below blocks until the observer releases it
            semaphore.acquire();
            mcr.feval("mls.internal.sessionManagement", args, nargout, figRespCompObserver);
            // when completion observer gets triggered it will release the semaphore, allowing us to
            // check its error state.
            if (!semaphore.tryAcquire(workerConfig.getExecutionTimeoutSeconds(), TimeUnit.SECONDS)) {
                // A timeout is logged and recorded as a fault on the response.
                logger.severe("Error: semaphore timeout");
                response.setFault(new MessageFaultDO("GeneralServerFault", "Error: semaphore timeout calling mls.internal.sessionManagement"));
                return;
            }
            if (figRespCompObserver.isError()) {
                // Exception from MATLAB is treated as a fault.
                String message = "Error calling mls.internal.sessionManagement " + figRespCompObserver.getResultAsString();
                logger.warning(message);
                // A fault is recorded and the method returns normally; nothing is thrown for
                // MATLAB-side errors.
                response.setFault(new MessageFaultDO("GeneralServerFault", message));
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error", e);
            // Only local failures, such as interruption while waiting, are thrown, wrapped as
            // IllegalStateException.
            throw new IllegalStateException(e);
        } finally {
            if (semaphore.availablePermits() < 1) {
                // give back the permit that is still held
                semaphore.release();
            }
        }
    }

}
