/*
 * Manages the MATLAB path and the token-based dynamic files of the running MATLAB session. Path
 * operations build a request object and a response object and pass both to
 * mls.internal.pathManager through invokePathManager, with nargout 0. invokePathManager blocks on
 * a semaphore until FevalCompletionObserver signals completion or the configured timeout expires,
 * and turns any failure into IllegalStateException. Dynamic-file work uses the injected Eval
 * service instead: updateDynamicFileSystem downloads and unzips one zip per token with retries,
 * and addDynamicFiles copies a token folder into the user home and runs its pre.m.
 */
package com.mathworks.matlabserver.workercommon.desktopservices;

import com.google.common.base.Joiner;
import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.jmi.MatlabMCR;
import com.mathworks.matlabserver.internalservices.eval.EvalRequestMessageDO;
import com.mathworks.matlabserver.internalservices.eval.EvalResponseMessageDO;
import com.mathworks.matlabserver.internalservices.faults.MLSException;
import com.mathworks.matlabserver.internalservices.faults.MessageFaultDO;
import com.mathworks.matlabserver.internalservices.path.AddFolderToPathRequestMessageDO;
import com.mathworks.matlabserver.internalservices.path.AddFolderToPathResponseMessageDO;
import com.mathworks.matlabserver.internalservices.path.AddToolboxesRequestMessageDO;
import com.mathworks.matlabserver.internalservices.path.AddToolboxesResponseMessageDO;
import com.mathworks.matlabserver.internalservices.path.MoveFolderOnPathRequestMessageDO;
import com.mathworks.matlabserver.internalservices.path.MoveFolderOnPathResponseMessageDO;
import com.mathworks.matlabserver.internalservices.path.PathManager;
import com.mathworks.matlabserver.internalservices.path.PathStatusDO;
import com.mathworks.matlabserver.internalservices.path.ResetToolboxesRequestMessageDO;
import com.mathworks.matlabserver.internalservices.path.ResetToolboxesResponseMessageDO;
import com.mathworks.matlabserver.worker.desktopservices.Eval;
import com.mathworks.matlabserver.worker.desktopservices.FevalRequestMessageDO;
import com.mathworks.matlabserver.worker.desktopservices.FevalResponseMessageDO;
import com.mathworks.matlabserver.workercommon.client.ClientServiceRegistryFactory;
import com.mathworks.matlabserver.workercommon.util.ConcurrencyCheck;
import com.mathworks.matlabserver.workercommon.util.MatlabFactory;
import com.mathworks.matlabserver.workercommon.util.TokenPaths;
import com.mathworks.matlabserver.workercommon.util.ToolboxType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The following is the implementation of the path manager.  The path manager is
 * used to handle paths for a currently executing MATLAB.
 */
public class PathManagerImpl implements PathManager {
    private static final Logger logger = Logger.getLogger(PathManagerImpl.class.getName());

    private final MatlabMCR matlabMcr;
    private final WorkerConfig workerConfig;
    /**
     * evalMcode tolerates a null Eval by only logging, but urlWrite and unzipFolder call it
     * without a check, so updateDynamicFileSystem needs a non-null Eval.
     */
    private final Eval eval;

    public PathManagerImpl(final WorkerConfig config, final Eval eval) {
        matlabMcr = MatlabFactory.getMCR();
        workerConfig = config;
        this.eval = eval;
    }

    @Override
    public void addFolderToPath(final String folder) {
        final AddFolderToPathRequestMessageDO addfolder = new AddFolderToPathRequestMessageDO();
        addfolder.setFolder(folder);
        // The response object is not returned; failures reach the caller only as the
        // IllegalStateException thrown by invokePathManager.
        invokePathManager(addfolder, new AddFolderToPathResponseMessageDO());
    }

    @Override
    public void moveFolderOnPath(final String originalFolder, final String newFolder) {
        final MoveFolderOnPathRequestMessageDO movelocation = new MoveFolderOnPathRequestMessageDO();
        movelocation.setOriginalFolder(originalFolder);
        movelocation.setNewFolder(newFolder);
        invokePathManager(movelocation, new MoveFolderOnPathResponseMessageDO());
    }

    @Override
    public PathStatusDO[] getPathStatus(final FileInfoDO[] files) {
        // Pre-builds one status per file, in the same order as files, and passes both arrays to
        // MATLAB; an empty files array still makes the call.
        final PathStatusDO[] statuses = new PathStatusDO[files.length];
        for (int i = 0; i < statuses.length; i++) {
            statuses[i] = new PathStatusDO();
        }
        invokePathManager(files, statuses);
        return statuses;
    }

    /**
     * This method adds the toolboxes directly to the MATLAB path.
     */
    @Override
    public AddToolboxesResponseMessageDO addToolboxes(final String[] toolboxNames) {
        AddToolboxesRequestMessageDO request = new AddToolboxesRequestMessageDO();
        request.setToolboxes(toolboxNames);
        // A set, so toolboxes that share a directory contribute it once; HashSet order means the
        // joined string has no fixed order.
        Set<String> toolboxDirs = new HashSet<>();
        AddToolboxesResponseMessageDO response = new AddToolboxesResponseMessageDO();
        for (String toolboxName : toolboxNames) {
            // An unknown name adds a fault but stops neither the loop nor the MATLAB call, so one
            // valid and one unknown name still send the valid toolbox's directories and return one
            // fault.
            if (ToolboxType.fromName(toolboxName) != null) {
                // getToolboxDirs is a space-separated list; trimming first keeps the split from
                // producing empty leading or trailing entries.
                toolboxDirs.addAll(Arrays.asList(ToolboxType.fromName(toolboxName).getToolboxDirs().trim().split(" ")));
            } else {
                response.addFault(new MessageFaultDO("PathManager.InvalidToolboxName", toolboxName + " is invalid"));
            }
        }
        // With no valid names the set is empty, so an empty string is still sent to MATLAB.
        String params = Joiner.on(" ").skipNulls().join(toolboxDirs);
        request.setToolboxDirs(params);
        invokePathManager(request, response);
        return response;
    }

    /**
     * This method removes the toolboxes that had been added previously. That
     * is, the paths for toolboxes are removed from the MATLAB path.
     */
    @Override
    public ResetToolboxesResponseMessageDO resetToolboxes() {
        ResetToolboxesRequestMessageDO request = new ResetToolboxesRequestMessageDO();
        ResetToolboxesResponseMessageDO response = new ResetToolboxesResponseMessageDO();
        invokePathManager(request, response);
        return response;
    }

    /**
     * This method uses the urlwrite method to first download the zip file of
     * each token from the $sourceDir to the $targetDir, then unzips it there.
     */
    @Override
    public void updateDynamicFileSystem(final String sourceDir, final String targetDir, final List tokens,
            final long timeoutMs, final int attempts) {
        logger.fine("In updateDynamicFileSystem");
        String url = "";
        List<String> failedTokens = new ArrayList<>();
        // The raw list is cast unchecked, so a non-String element throws ClassCastException when
        // the loop reaches it.
        for (String token : (List<String>)tokens) {
            int attempt = 0;
            boolean success = false;
            // attempt is compared before it is incremented, so the body runs at most attempts
            // times, numbered from 1; attempts = 3 gives tries 1, 2 and 3, and attempts <= 0 runs
            // none and marks the token failed.
            while (!success && attempt++ < attempts) {
                if (attempt > 1) {
                    logger.warning("Previous attempt to load dynamic files for token " + token + " has failed. Making attempt #" + attempt + ".");
                }
                try {
                    String relativeTokenPath = TokenPaths.getRelativePath(token);
                    // The remote zip is named by the raw token, while the local zip and folder use
                    // TokenPaths.getRelativePath(token).
                    url = sourceDir + File.separator + token + ".zip";
                    String localPath = targetDir + File.separator + relativeTokenPath + ".zip";
                    urlWrite(url, localPath, timeoutMs);
                    String localFolder = targetDir + File.separator + relativeTokenPath;
                    unzipFolder(localFolder, timeoutMs);
                    File tokenDir = new File(localFolder);
                    // Success requires the unzipped folder to exist as a directory, beyond the
                    // download and unzip calls not throwing.
                    success = tokenDir.exists() && tokenDir.isDirectory();
                } catch (Exception e) {
                    // A failure is only logged, so the next try starts again from the download.
                    logger.log(Level.SEVERE, "Could not download or unzip a zip file for the token = " + token + " (Attempt #" + attempt + "): error = " + e.getMessage(), e);
                }
            }
            if (!success) {
                failedTokens.add(token);
                logger.log(Level.SEVERE, "All " + attempts + " attempt(s) to load dynamic files for token " + token + " have failed");
            }
        }
        // Every token is tried before anything is thrown, so one failure does not skip later
        // tokens, and the exception lists all failed ones.
        if (failedTokens.size() != 0) {
            throw new MLSException("PathManager.DynamicFilesLoadError", "Could not download or unzip zip files for the following tokens: " + failedTokens);
        }
    }

    /**
     * Copies the token's folder into the user home directory and runs the
     * pre.m script there, if present.
     */
    @Override
    public void addDynamicFiles(String targetDir, String tokenDir) {
        String home = ClientServiceRegistryFactory.getClientServiceRegistryFacade().getUserManager().getUserHomeDir();
        File source = new File(targetDir + File.separator + TokenPaths.getRelativePath(tokenDir));
        File dest = new File(home);

        // A missing token folder makes the method return silently, without copying or running
        // anything.
        if (source.exists()) {
            // With a folder source, copyfile copies its contents into home, which is why pre.m is
            // then looked for directly under home.
            String mcode = String.format("copyfile('%s', '%s');", escapeQuotes(source.toString()), escapeQuotes(dest.toString()));
            evalMcode(mcode);
            // rehash refreshes MATLAB's view of the newly copied files before pre.m runs.
            evalMcode("rehash;");
            File pre = new File(home + File.separator + "pre.m");
            if (pre.exists()) {
                mcode = String.format("run '%s'", escapeQuotes(pre.getAbsolutePath()));
                evalMcode(mcode);
            }
        }
    }

    // Doubles single quotes so the path stays inside a quoted MATLAB string
    private static String escapeQuotes(final String path) {
        return path.replace("'", "''");
    }

    /**
     * First removes any existing folder recursively with rmdir(folder, 's'). That result is only
     * logged, so a folder that is not there does not fail the attempt. It then unzips folder.zip
     * into folder and throws MLSException if unzip reports an error.
     */
    private void unzipFolder(final String folder, final long timeoutMs) {
        FevalRequestMessageDO feval = new FevalRequestMessageDO();
        feval.setFilename("rmdir");
        feval.setNargout(0);
        feval.setArgin(new String[]{folder, "s"});
        // The long timeout is narrowed to int; 3000000000 ms, for example, wraps to -1294967296.
        feval.setTimeoutMs(((Long) timeoutMs).intValue());
        FevalResponseMessageDO response = eval.executionFeval(feval);
        logger.info("Deleting dir " + response.toString());

        logger.info("Unzipping " + folder + ".zip to " + folder);
        feval = new FevalRequestMessageDO();
        feval.setFilename("unzip");
        feval.setNargout(0);
        feval.setArgin(new String[]{folder + ".zip", folder});
        feval.setTimeoutMs(((Long) timeoutMs).intValue());
        response = eval.executionFeval(feval);
        logger.info("Response for URLWrite " + response.toString());
        if (response.isError()) {
            logger.severe("Failed while executing executing UNZIP for " + folder);
            throw new MLSException("GeneralServerFault", "Failed while executing executing UNZIP for " + folder);
        }
    }

    /**
     * Runs MATLAB urlwrite to save the download URL to the local path, and throws MLSException
     * when the response reports an error.
     */
    private void urlWrite(final String download, final String localBundles, final long timeoutMs) {
        logger.info("Executing urlwrite ('" + download + "', '" + localBundles + "';");
        FevalRequestMessageDO feval = new FevalRequestMessageDO();
        feval.setFilename("urlwrite");
        feval.setNargout(0);
        feval.setArgin(new String[]{download, localBundles});
        feval.setTimeoutMs(((Long) timeoutMs).intValue());
        FevalResponseMessageDO response = eval.executionFeval(feval);
        logger.info("Response for URLWrite " + response.toString());
        if (response.isError()) {
            logger.severe("Failed while executing executing URLWRITE for " + download + " " + localBundles);
            throw new MLSException("GeneralServerFault", "Failed while executing executing URLWRITE for " + download + " " + localBundles);
        }
    }

    /**
     * An error response throws MLSException, which stops addDynamicFiles before its later steps. A
     * null Eval only logs, so the remaining steps run without effect.
     */
    private void evalMcode(final String mcode) {
        if (eval != null) {
            logger.info("Executing " + mcode);
            EvalRequestMessageDO request = new EvalRequestMessageDO();
            request.setMcode(mcode);
            EvalResponseMessageDO response = eval.executionEval(request);
            if (response.isError()) {
                logger.severe("Failed while executing " + mcode + " with " + response.toString());
                throw new MLSException("GeneralServerFault", "Failed while executing " + mcode + " with " + response.toString());
            }
        } else {
            logger.log(Level.SEVERE, "EvalImpl not available");
        }
    }

    /**
     * Sends the request and response objects as the two arguments, expecting no output back.
     */
    private void invokePathManager(final Object in, final Object out) {
        invokePathManager(new Object[]{in, out}, 0);
    }

    /**
     * Takes the semaphore's single permit before the feval, so tryAcquire waits for the observer's
     * release. A timeout or an error status throws MLSException carrying the observer's result
     * text. The catch takes every Exception, so callers see even those as IllegalStateException
     * wrapping the cause.
     */
    public void invokePathManager(final Object[] args, final int nargout) {
        ConcurrencyCheck.getInstance().checkIsNotMatlabThread();
        final Semaphore semaphore = new Semaphore(1);
        try {
            final FevalCompletionObserver observer = new FevalCompletionObserver(semaphore);
            semaphore.acquire();
            matlabMcr.feval("mls.internal.pathManager", args, nargout, observer);
            if (!semaphore.tryAcquire(workerConfig.getExecutionTimeoutSeconds(), TimeUnit.SECONDS)) {
                logger.severe("Error: semaphore timeout");
                throw new MLSException("GeneralServerFault", "Error: semaphore timeout");
            }
            if (observer.isError()) {
                String msg = "Error calling mls.internal.pathManager ";
                msg += observer.getResultAsString();
                logger.warning(msg);
                throw new MLSException("GeneralServerFault", msg);
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error", e);
            throw new IllegalStateException(e);
        } finally {
            // Gives back a permit still held after success, timeout or failure.
            if (semaphore.availablePermits() < 1) {
                semaphore.release();
            }
        }
    }
}
