package com.mathworks.matlabserver.fileservices.util;

import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.fileserviceapi.FilenameConverter;
import com.mathworks.matlabserver.internalservices.faults.FaultCondition;
import com.mathworks.matlabserver.internalservices.faults.MLSException;
import com.mathworks.matlabserver.internalservices.faults.MessageFaultDO;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

/**
 * Converter for a worker that runs on this machine: worker and server names are the same absolute
 * paths, "/" separated. A relative worker name is taken from the mount point, and no file that the
 * file service reaches (getServerFilename) may lie outside the mount point.
 */
public class FilenameConverterDirect implements FilenameConverter {

    private static final String SEPARATOR = "/";

    private final String mountPoint;

    public FilenameConverterDirect(String mountPoint) {
        this.mountPoint = FilenameUtils.normalizeNoEndSeparator(new File(mountPoint).getAbsolutePath(), true);
    }

    @Override
    public String convertFilenameFromServerToWorker(UserTokenDO userToken, String serverFilename) {
        return FilenameUtils.separatorsToUnix(serverFilename);
    }

    @Override
    public String convertFilenameFromWorkerToServer(UserTokenDO userToken, String workerFilename) {
        String name = FilenameUtils.separatorsToUnix(workerFilename == null ? "" : workerFilename);
        return FilenameUtils.normalizeNoEndSeparator(name.startsWith(SEPARATOR) ? name : mountPoint + SEPARATOR + name, true);
    }

    /**
     * An empty location names an entry of the mount point, and empty location and name the mount
     * point itself.
     *
     * @throws MLSException with an AccessDeniedFault condition when the file lies outside the
     *         mount point
     */
    @Override
    public String getServerFilename(UserTokenDO userToken, FileInfoDO fileInfo) {
        String location = fileInfo.getLocation() == null ? "" : fileInfo.getLocation();
        String name = fileInfo.getName() == null ? "" : fileInfo.getName();
        String workerFilename = location.isEmpty() || location.endsWith(SEPARATOR) ? location + name : location + SEPARATOR + name;
        String serverFilename = convertFilenameFromWorkerToServer(userToken, workerFilename);
        if (serverFilename == null || !isInFolder(serverFilename, mountPoint)) {
            MessageFaultDO fault = new MessageFaultDO("FileService.IOError", "File: " + workerFilename + " is outside of " + mountPoint);
            fault.addFaultCondition(new FaultCondition(FaultCondition.FILE_NOT_AUTHORIZED, new String[]{workerFilename}));
            throw new MLSException(fault);
        }
        return serverFilename;
    }

    @Override
    public boolean filenameNeedsConversion(String filename) {
        return false;
    }

    @Override
    public boolean isValidCWDLocation(UserTokenDO userToken, String userHomeDir, String folder) {
        return folder != null && userHomeDir != null
                && isInFolder(FilenameUtils.normalizeNoEndSeparator(folder, true), FilenameUtils.normalizeNoEndSeparator(userHomeDir, true));
    }

    /**
     * A folder cannot move into itself or below itself; the target is also where the current
     * folder lies when a move is checked against it.
     */
    @Override
    public boolean folderCanMove(String folder, String targetFolder) {
        return !isInFolder(FilenameUtils.normalizeNoEndSeparator(targetFolder, true), FilenameUtils.normalizeNoEndSeparator(folder, true));
    }

    @Override
    public String getWorkerFileSeparator() {
        return SEPARATOR;
    }

    @Override
    public String getWorkerMountPoint() {
        return mountPoint;
    }

    @Override
    public String getWorkerMountPoint(UserTokenDO userToken) {
        return mountPoint;
    }

    @Override
    public String getServerMountPoint() {
        return mountPoint;
    }

    @Override
    public String getServerMountPoint(UserTokenDO userToken) {
        return mountPoint;
    }

    /** True when path is folder or lies below it. */
    private static boolean isInFolder(String path, String folder) {
        return path != null && folder != null
                && (path.equals(folder) || path.startsWith(folder.endsWith(SEPARATOR) ? folder : folder + SEPARATOR));
    }
}
