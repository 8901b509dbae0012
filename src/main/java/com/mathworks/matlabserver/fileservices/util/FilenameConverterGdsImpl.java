package com.mathworks.matlabserver.fileservices.util;

/**
 * Converter for the user's GDS drive as mounted into this machine's file system (the worker
 * mounts it with its GDS mount command): names are paths below the mount folder.
 */
public class FilenameConverterGdsImpl extends FilenameConverterDirect {

    public FilenameConverterGdsImpl(String mountPoint) {
        super(mountPoint);
    }
}
