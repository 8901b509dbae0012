package com.mathworks.matlabserver.internalservices.file;

import com.mathworks.fileserviceapi.FileDO;
import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.internalservices.faults.MLSException;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;

import java.io.InputStream;

/**
 * Provides file and directory operations. Implementations must be thread safe, either by serializing all access, or by providing fine grained locking.
 */
public interface FileService {
    /**
     * Creates a new file.
     * 
     * @param userToken The user's security token that verifies the user is authenticated to perform the requested operation.
     * @param file The new file to create.
     * @return FileInfoDO
     * @throws MLSException If an error occurs while accessing the file system.
     */
    public FileInfoDO create(UserTokenDO userToken, FileDO file) throws MLSException;


    /**
     * Reads data from an existing file.
     * 
     * @param userToken The user's security token that verifies the user is authenticated to perform the requested operation.
     * @param fileInfo Reference to the file to read. This file must exist and be a regular file or an exception is thrown.
     * @return FileDO FileInfoDO with resolved path and populated content.
     * @throws MLSException If an error occurs while accessing the file system.
     */
    public FileDO read(UserTokenDO userToken, FileInfoDO fileInfo) throws MLSException;


    /**
     * Get reference to an existing file.
     * 
     * @param userToken The user's security token that verifies the user is authenticated to perform the requested operation.
     * @param fileInfo Reference to the file to open. This file must exist and be a regular file or an exception is thrown.
     * @return FileDO with resolved path.
     * @throws MLSException If an error occurs while accessing the file system.
     */
    public FileDO open(UserTokenDO userToken, FileInfoDO fileInfo) throws MLSException;


    /**
     * Writes data to an existing file.
     * 
     * @param userToken The user's security token that verifies the user is authenticated to perform the requested operation.
     * @param fileInfo Reference to an existing file to write to. This file must exist and be a regular file or an exception is thrown.
     * @return FileInfoDO with resolved path.
     * @throws MLSException If an error occurs while accessing the file system.
     */
    public FileInfoDO update(UserTokenDO userToken, FileDO fileInfo) throws MLSException;


    /**
     * Releases a file reference and any associated resources.
     * 
     * @param userToken - The user's security token that verifies the user is authenticated to perform the requested operation.
     * @param fileInfo - Reference to a file to close. This file must exist and be a regular file or an exception is thrown.
     * @return fileInfo - instance for the path just closed.
     * @throws MLSException - If an error occurs while accessing the file system.
     */
    public FileInfoDO close(UserTokenDO userToken, FileInfoDO fileInfo) throws MLSException;


    /**
     * Deletes a file or directory.
     * 
     * @param userToken The user's security token that verifies the user is authenticated to perform the requested operation.
     * @param fileInfo - Reference to a file to delete. This file must exist and be a regular file or empty directory or an exception is thrown.
     * @return fileInfo - resolved FileInfoDO
     * @throws MLSException If an error occurs while accessing the file system.
     */
    public FileInfoDO delete(UserTokenDO userToken, FileInfoDO fileInfo) throws MLSException;


    /**
     * Deletes multiple files and/or directories.
     * 
     * @param userToken - The user's security token that verifies the user is authenticated to perform the requested operation.
     * @param fileInfo - Reference to a file to delete. This file must exist and be a regular file or empty directory or an exception is thrown.
     * @return fileInfo - resolved array of FileInfoDO
     * @throws MLSException - If an error occurs while accessing the file system.
     */
    public FileInfoDO[] delete(UserTokenDO userToken, FileInfoDO[] fileInfo) throws MLSException;


    /**
     * Moves an existing file.
     * 
     * @param userToken The user's security token that verifies the user is authenticated to perform the requested operation.
     * @param fileInfo Reference to a file to move. This file must exist and be a regular file.
     * @param destDir Reference to an existing directory, or a non-existent path whose parent directory exists. If the path refers to an existing directory then the existing file
     *            is moved into that directory. If the path doesn't exist then the file is moved to that path, which is equivalent to a simple rename.
     * @return fileInfo - moved fileInfo
     * @throws MLSException If an error occurs while accessing the file system.
     */
    public FileInfoDO[] move(UserTokenDO userToken, FileInfoDO[] fileInfo, FileInfoDO destDir) throws MLSException;


    /**
     * Renames a file.
     * 
     * @param userToken The user's security token that verifies the user is authenticated to perform the requested operation.
     * @param fromDO Reference to the source file to rename.
     * @param toDO FileInfoDO with the new name to use.
     * @return fileInfo - renamed fileInfo
     * @throws MLSException If an error occurs while accessing the file system.
     */
    public FileInfoDO rename(UserTokenDO userToken, FileInfoDO fromDO, FileInfoDO toDO) throws MLSException;


    /**
     * Lists the immediate contents of a directory.
     * <p>
     * A subdirectory whose name starts with a '.' followed by a digit is a special directory for file versoining purposes - do not raise it as a regular subdirectory!
     * </p>
     * 
     * @param userToken The user's security token that verifies the user is authenticated to perform the requested operation.
     * @param path The directory to list.
     * @return fileInfo - list of contents
     * @throws MLSException If an error occurs while accessing the file system.
     */
    public FileInfoDO[] list(UserTokenDO userToken, FileInfoDO path) throws MLSException;


    /**
     * Get worker mount point.
     */
    String getWorkerMountPoint();

    /**
     * Get worker mount point.
     */
    String getWorkerMountPoint(UserTokenDO userToken);

    /**
     * Get server mount point.
     */
    String getServerMountPoint();

    /**
     * Get server mount point.
     */
    String getServerMountPoint(UserTokenDO userToken);

    /**
     * Gets the byte content of a file.
     */
    InputStream readContent(UserTokenDO userToken, FileInfoDO path) throws MLSException;

    /**
     * Updates the byte content of a file.
     */
    FileInfoDO updateContent(UserTokenDO userToken, FileInfoDO path, InputStream byteContent) throws MLSException;

    /**
     * Updates the info of a file.
     */
    FileInfoDO updateInfo(UserTokenDO userToken, FileInfoDO fileInfo) throws MLSException;

    /**
     * Gets the FileInfoDO representation of a file or directory,
     */
    FileInfoDO readInfo(UserTokenDO userToken, FileInfoDO path) throws MLSException;

    /**
     * Returns whether a FileInfoDO already exists
     */
    boolean exists(UserTokenDO userToken, FileInfoDO path) throws MLSException;
}
