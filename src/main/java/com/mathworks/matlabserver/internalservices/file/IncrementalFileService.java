package com.mathworks.matlabserver.internalservices.file;

import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;

import java.nio.ByteBuffer;

/**
 * Provides incremental file operations in addition to essential file operations defined in FileService parent class.
 * Incremental data operations to be implemented using the OpenMATLAB RFS client APIs to be used for individual update
 * and read operations.
 */
public interface IncrementalFileService extends FileService {

    /**
     * Read incremental data from a file
     * 
     * @param userToken - The user's security token that verifies the user is authenticated to perform the requested operation.
     * @param fileInfo - Reference to a file to read. This file must exist and be a regular file or an exception will be thrown.
     * @param byteBuffer - Byte buffer containing the incremental data to be read from the file.
     * @param offset - Starting position of data where to read bytes.
     * @param length - Amount of bytes to be read (could be partial)
     */
    void readIncremental(UserTokenDO userToken, FileInfoDO fileInfo, ByteBuffer byteBuffer, int offset, int length);

    /**
     * Update incremental data to an existing file.
     * 
     * @param userToken - The user's security token that verifies the user is authenticated to perform the requested operation.
     * @param fileInfo - Reference to a file to update. This file must exist and be a regular file or an exception will be thrown.
     * @param byteBuffer - Byte buffer containing the incremental data to be uploaded to the file.
     * @param offset - Starting position of data where to update the bytes.
     * @param length - Amount of bytes to be updated (could be partial)
     */
    void updateIncremental(UserTokenDO userToken, FileInfoDO fileInfo, ByteBuffer byteBuffer, int offset, int length);
}
