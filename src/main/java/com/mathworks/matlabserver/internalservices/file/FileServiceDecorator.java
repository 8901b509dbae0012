package com.mathworks.matlabserver.internalservices.file;

/**
 * A FileService that adds to another FileService it hands its calls on to.
 */
public interface FileServiceDecorator extends FileService {

    void setDecoratedFileService(FileService decoratedFileService);
}
