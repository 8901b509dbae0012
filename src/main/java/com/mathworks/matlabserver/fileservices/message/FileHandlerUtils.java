package com.mathworks.matlabserver.fileservices.message;

import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.internalservices.faults.FaultUtils;
import com.mathworks.matlabserver.internalservices.faults.MLSException;
import com.mathworks.matlabserver.internalservices.message.MLSResponseMessage;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Static helpers shared by the file message handlers.
 */
public class FileHandlerUtils {

    private final static Logger logger = Logger.getLogger(FileHandlerUtils.class.getName());
    /**
     * Prefix tested by isInUfs().
     */
    public static final String UFS_BASE_PATH = "/users";

    /**
     * Removes hidden files and directories (files and directories with names starting with a ".") from the input array.
     * @param input -- unfiltered list of file info objects.
     * @return new array with hidden files and directories removed, or null if input is null.
     */
    public static FileInfoDO[] removeHiddenFilesAndDirs(FileInfoDO[] input) {
        // A null input gives null, not an empty array.
        FileInfoDO[] retval = null;

        if (input != null) {
            ArrayList<FileInfoDO> cleanList = new ArrayList<FileInfoDO>();
            for (FileInfoDO fido : input) {
                // Null entries and entries with a null name are dropped as well. Example: [".git",
                // null, "a.m"] gives ["a.m"].
                if (fido != null) {
                    if ((fido.getName() != null) && (!fido.getName().startsWith("."))) {
                        cleanList.add(fido);
                    }
                }
            }

            // Order is preserved, and a new array is returned. The input array is not changed.
            retval = cleanList.toArray(new FileInfoDO[cleanList.size()]);
        }

        return retval;
    }


    public static void setResponseFault(MLSResponseMessage response, MLSException exception) {
        // Logs at WARNING before the exception is converted into the response fault.
        logger.log(Level.WARNING, exception.getMessage(), exception); // simplest thing is to log it here, at least that way we can see it
        response.setFault(FaultUtils.convert(exception));
    }


    /**
     * A plain string prefix test, so "/usersdata" also matches. A null path throws
     * NullPointerException.
     */
    public static boolean isInUfs(String path) {
        return path.startsWith(UFS_BASE_PATH);
    }
}
