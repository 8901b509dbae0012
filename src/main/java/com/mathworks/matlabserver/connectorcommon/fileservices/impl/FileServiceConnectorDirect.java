package com.mathworks.matlabserver.connectorcommon.fileservices.impl;

import com.mathworks.fileserviceapi.FilenameConverter;
import com.mathworks.matlabserver.fileservices.impl.FileServiceDirect;

/**
 * The connector's FileService: the local file system, named through the connector's converter.
 */
public class FileServiceConnectorDirect extends FileServiceDirect {

    public FileServiceConnectorDirect(FilenameConverter filenameConverter) {
        super(filenameConverter);
    }
}
