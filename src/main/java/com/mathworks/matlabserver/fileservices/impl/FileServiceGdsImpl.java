package com.mathworks.matlabserver.fileservices.impl;

import com.mathworks.matlabserver.fileservices.util.FilenameConverterGdsImpl;

import java.util.logging.Logger;

/**
 * FileService of the user's GDS drive. The drive of the endpoint is mounted into the local file
 * system, so its files are read and written there, through the drive's converter.
 */
public class FileServiceGdsImpl extends FileServiceDirect {

    private static final Logger logger = Logger.getLogger(FileServiceGdsImpl.class.getName());

    public FileServiceGdsImpl(String gdsEndpoint, FilenameConverterGdsImpl filenameConverter) {
        super(filenameConverter);
        logger.info("GDS drive of " + gdsEndpoint + " mounted at " + filenameConverter.getServerMountPoint());
    }
}
