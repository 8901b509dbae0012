package com.mathworks.matlabserver.connectorcommon.fileservices.impl;

import com.mathworks.matlabserver.fileservices.util.FilenameConverterDirect;

/**
 * The converter of the connector: files are those of the user on this machine, rooted at the
 * user's home folder.
 */
public class FilenameConverterConnectorDirect extends FilenameConverterDirect {

    public FilenameConverterConnectorDirect() {
        super(System.getProperty("user.home"));
    }

    /**
     * @return the folder under which sessions are saved when a request names none: the user's home
     */
    public String getSessionHome() {
        return getWorkerMountPoint();
    }
}
