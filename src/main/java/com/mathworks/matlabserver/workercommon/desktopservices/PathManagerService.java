package com.mathworks.matlabserver.workercommon.desktopservices;

import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.jmi.MatlabMCR;
import com.mathworks.matlabserver.internalservices.faults.MLSException;
import com.mathworks.matlabserver.internalservices.path.AddFolderToPathRequestMessageDO;
import com.mathworks.matlabserver.internalservices.path.AddFolderToPathResponseMessageDO;
import com.mathworks.matlabserver.internalservices.path.AddToolboxesResponseMessageDO;
import com.mathworks.matlabserver.internalservices.path.MoveFolderOnPathRequestMessageDO;
import com.mathworks.matlabserver.internalservices.path.MoveFolderOnPathResponseMessageDO;
import com.mathworks.matlabserver.internalservices.path.PathManager;
import com.mathworks.matlabserver.internalservices.path.PathStatusDO;
import com.mathworks.matlabserver.internalservices.path.ResetToolboxesResponseMessageDO;
import com.mathworks.matlabserver.internalservices.serviceregistry.ServiceRegistryFactory;
import com.mathworks.matlabserver.worker.desktopservices.DesktopServicesFacade;
import com.mathworks.matlabserver.workercommon.util.ConcurrencyCheck;
import com.mathworks.matlabserver.workercommon.util.MatlabFactory;

import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Path manager service implements com.mathworks.matlabserver.internalservices.path.PathManager interface, and is the glue between mls.internal.pathManager and Java.
 *
 */
public class PathManagerService implements PathManager {
    private static final Logger logger = Logger.getLogger(PathManagerService.class.getName());
    private final MatlabMCR mcr;
    private final WorkerConfig workerConfig;

    public PathManagerService(WorkerConfig workerConfig) {
        this.mcr = MatlabFactory.getMCR();
        this.workerConfig = workerConfig;
    }

    /**
     * Adds folder to the MATLAB path
     * <p>
     * Any errors will be thrown as IllegalStateException
     *
     * @param folder path of the folder to be added
     */
    @Override
    public void addFolderToPath(String folder) {
        // The request and response objects are both passed to MATLAB. nargout is 0, so no value is
        // read back, and the response is then discarded; only errors reach the caller.
        AddFolderToPathRequestMessageDO requestResponse = new AddFolderToPathRequestMessageDO();
        requestResponse.setFolder(folder);
        AddFolderToPathResponseMessageDO response = new AddFolderToPathResponseMessageDO();
        runPathOperation(requestResponse, response);
    }

    /**
     * Moves the MATLAB path of a folder, whose current path is originalFolder, to newFolder
     * <p>
     * Any errors will be thrown as IllegalStateException
     *
     * @param originalFolder current path of folder on MATLAB path
     * @param newFolder      new path of folder on MATLAB path
     */
    @Override
    public void moveFolderOnPath(String originalFolder, String newFolder) {
        MoveFolderOnPathRequestMessageDO requestResponse = new MoveFolderOnPathRequestMessageDO();
        requestResponse.setOriginalFolder(originalFolder);
        requestResponse.setNewFolder(newFolder);
        MoveFolderOnPathResponseMessageDO response = new MoveFolderOnPathResponseMessageDO();
        runPathOperation(requestResponse, response);
    }

    /**
     * Provides path status information for an array of FileInfo instances
     * <p>
     * Any errors will be thrown as IllegalStateException
     *
     * @param filesAndFolders array of FileInfoDO
     * @return array of PathStatus for each FileInfoDO, in the same order
     */
    @Override
    public PathStatusDO[] getPathStatus(FileInfoDO[] filesAndFolders) {
        // A null array throws NullPointerException before MATLAB is called. An empty array still
        // makes the call, with an empty array.
        PathStatusDO[] response = new PathStatusDO[filesAndFolders.length];
        for (int i = 0; i < response.length; i++) {
            // Each slot is pre-filled, so MATLAB receives objects, never nulls. The same instances
            // are returned, in input order.
            response[i] = new PathStatusDO();
        }
        runPathOperation(filesAndFolders, response);
        return response;
    }

    /**
     * Toolboxes and dynamic files are handled by PathManagerImpl, with the eval of the registered
     * desktop services facade.
     */
    @Override
    public AddToolboxesResponseMessageDO addToolboxes(String[] toolboxes) {
        return toolboxManager().addToolboxes(toolboxes);
    }

    @Override
    public ResetToolboxesResponseMessageDO resetToolboxes() {
        return toolboxManager().resetToolboxes();
    }

    @Override
    public void updateDynamicFileSystem(String repositoryLocation, String mountLocation, List<String> tokens,
                                        long maxTimeoutForOperation, int maxNumLoadTrials) {
        toolboxManager().updateDynamicFileSystem(repositoryLocation, mountLocation, tokens, maxTimeoutForOperation,
                maxNumLoadTrials);
    }

    @Override
    public void addDynamicFiles(String mountLocation, String token) {
        toolboxManager().addDynamicFiles(mountLocation, token);
    }

    private PathManagerImpl toolboxManager() {
        return new PathManagerImpl(workerConfig,
                ServiceRegistryFactory.getServiceRegistry().getService(DesktopServicesFacade.class));
    }

    private void runPathOperation(Object requestResponse, Object response) {
        Object[] rhs = new Object[2];
        rhs[0] = requestResponse;
        rhs[1] = response;
        callPathManager(rhs, 0);
    }

    /**
     * Blocks until mls.internal.pathManager completes. Unlike the figure and session calls, a
     * timeout throws here. Both timeout and MATLAB errors surface as IllegalStateException, while
     * a failed thread check happens outside the try and propagates unwrapped.
     */
    public void callPathManager(Object[] rhs, int nargout) {
        ConcurrencyCheck.getInstance().checkIsNotMatlabThread();

        // Create a new semaphore with a single permit. Once that permit is taken, this thread blocks until the
        // completion observer gets called.
        Semaphore semaphore = new Semaphore(1);

        try {
            // Create completion observer that triggers when feval call is complete
            final FigureCompletionObserver figRespCompObserver = new FigureCompletionObserver(semaphore);
            // take the only permit so that the wait below blocks until the observer releases it
            semaphore.acquire();
            mcr.feval("mls.internal.pathManager", rhs, nargout, figRespCompObserver);
            // when completion observer gets triggered it will release the semaphore, allowing us to
            // check its error state.
            if (!semaphore.tryAcquire(workerConfig.getExecutionTimeoutSeconds(), TimeUnit.SECONDS)) {
                logger.severe("Error: semaphore timeout");
                // This MLSException is caught below and wrapped in IllegalStateException.
                throw new MLSException("GeneralServerFault", "Error: semaphore timeout");
            } else if (figRespCompObserver.isError()) {
                // The error text is the observer's result string; it reads "null" when MATLAB
                // produced no value.
                String message = "Error calling mls.internal.pathManager " + figRespCompObserver.getResultAsString();
                logger.warning(message);
                throw new MLSException("GeneralServerFault", message);
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error", e);
            // Every failure inside the try, including interruption, leaves as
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
