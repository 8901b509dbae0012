/*
 * Runs file-service requests directly against the local file system. Each operation first maps the
 * caller's worker-side FileInfoDO to a server path through the filename converter, using
 * prepareFileInfo, which also rewrites that FileInfoDO's location and name in place. It then does
 * the disk work with java.io, NIO or Commons IO, records a usage event through udcService, and
 * attaches metadata through the MetadataProviderManager before returning. Failures become
 * MLSException carrying a FaultCondition chosen from the exception type. Move and rename go
 * through protected hooks that a subclass can override.
 */
package com.mathworks.matlabserver.fileservices.impl;

import com.mathworks.fileserviceapi.FileDO;
import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.fileserviceapi.FilePermissionsDO;
import com.mathworks.fileserviceapi.FilenameConverter;
import com.mathworks.matlabserver.fileservices.policy.MetadataProviderManager;
import com.mathworks.matlabserver.fileservices.util.FilenameConverterDirect;
import com.mathworks.matlabserver.internalservices.faults.FaultCondition;
import com.mathworks.matlabserver.internalservices.faults.MLSException;
import com.mathworks.matlabserver.internalservices.faults.MessageFaultDO;
import com.mathworks.matlabserver.internalservices.file.FileService;
import com.mathworks.matlabserver.internalservices.usagedata.UdcComponentId;
import com.mathworks.matlabserver.internalservices.usagedata.UdcEventType;
import com.mathworks.matlabserver.internalservices.usagedata.UdcService;
import com.mathworks.matlabserver.internalservices.usagedata.UdcServiceNullImpl;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.file.AccessDeniedException;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.NotDirectoryException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

public class FileServiceDirect implements FileService {
    /**
     * Used only by readContent, which logs an open failure here instead of throwing.
     */
    private static final Logger logger = Logger.getLogger(FileServiceDirect.class.getName());

    /**
     * Starts as a UdcServiceNullImpl until setUdcService replaces it. Every usage-recording call
     * dereferences this field, so setting it to null makes those operations fail after their disk
     * work is done.
     */
    private UdcService udcService = new UdcServiceNullImpl();
    protected final MetadataProviderManager metadataProvider;
    protected final FilenameConverter filenameConverter;

    /**
     * Builds a FilenameConverterDirect over the given mount point, so worker and server names are
     * mapped relative to it.
     */
    public FileServiceDirect(String mountPoint) {
        filenameConverter = new FilenameConverterDirect(mountPoint);
        metadataProvider = new MetadataProviderManager();
    }

    public FileServiceDirect(com.mathworks.fileserviceapi.FilenameConverter filenameConverter){
        this.filenameConverter = filenameConverter;
        metadataProvider = new MetadataProviderManager();
    }

    /**
     * Creates a file or directory that must not exist yet. Before writing, it walks up from the
     * target to the nearest existing ancestor and requires that ancestor to be writable. For
     * example, creating a/b/c.txt when only a exists checks a. The returned FileInfoDO is the
     * caller's own object, as rewritten by prepareFileInfo.
     */
    @Override
    public FileInfoDO create(UserTokenDO userToken, FileDO file) throws MLSException {

        String fileName = prepareFileInfo(userToken, file.getFileInfo());
        File fsFile = new File(fileName);

        if(Files.exists(Paths.get(fileName))){
            MLSException fileExistsException = createMLSException(file.getFileInfo(), ", could not be written or already exists.");
            fileExistsException.getMessageFault().addFaultCondition(new FaultCondition("FileAlreadyExists", new String[] { fileName }));
            throw fileExistsException;
        }

        // A name without a separator has no parent to check, so the permission walk is skipped.
        if(fileName.contains(File.separator)){
            String parent = fsFile.getParent();
            // Climbs until an existing directory is found or the root is passed. A null parent
            // means no ancestor exists, and then no permission check is made.
            while (parent!=null && !Files.exists(Paths.get(parent))){
                parent = new File(parent).getParent();
            }
            if (parent!=null && !Files.isWritable(Paths.get(parent))) {
                String messageStr = "Write permission not granted for the location: " + parent;
                MessageFaultDO messageFault = new MessageFaultDO("FileService.IOError", messageStr);
                messageFault.addFaultCondition(new FaultCondition("FolderAccessDenied", new String[]{parent, file.getFileInfo().getName()}));

                throw new MLSException(messageFault);
            }
        }

        if (file.getFileInfo().isDirectory()) {
            // mkdir creates only the last level, so a directory whose parent is missing fails here
            // with FileGeneralFault.
            if (!fsFile.mkdir()){
                MLSException mkdirException = createMLSException(file.getFileInfo(), ", could not be written or already exists.");
                mkdirException.getMessageFault().addFaultCondition(new FaultCondition("FileGeneralFault", new String[]{fileName}));
                throw mkdirException;
            }
        } else {
            try {

                // Commons IO creates missing parent directories before writing, so for plain files
                // the missing levels are created here.
                FileUtils.writeByteArrayToFile(fsFile, file.getData());

            } catch (IOException ioe) {
                throw createMLSException(file.getFileInfo(), "Error writing data for create to file", ioe);
            }
        }

        // Recorded only after the write or mkdir succeeded, so failed creates leave no usage
        // event.
        udcService.recordUsageDataForUser(userToken.getName(), UdcComponentId.FILE_SERVICE.toString(), UdcEventType.FILE_CREATE.toString(), file.getFileInfo().getName());
        FileInfoDO fileInfoResult = file.getFileInfo();
        addMetadata(fileInfoResult);
        return fileInfoResult;
    }

    /**
     * Returns content and permissions for an existing readable file. It first uses readInfo to
     * learn from disk whether the path exists. A missing file becomes a FileNotFound fault, and an
     * unreadable one becomes AccessDeniedException.
     */
    @Override
    public FileDO read(UserTokenDO userToken, FileInfoDO fileInfo) throws MLSException {
        FileInfoDO newFileInfo = readInfo(userToken, fileInfo);

        if (newFileInfo.isDeleted()) {
            // Not present on server FS
            String path = newFileInfo.getLocation();
            // Joins location and name with exactly one server separator. A location of "/a/" or
            // "/a" with name "x" both give "/a/x".
            path += (path.endsWith(File.separator) ? "" : File.separator) + newFileInfo.getName();

            String messageStr = "File: " + path + " not found";
            MessageFaultDO messageFault = new MessageFaultDO("FileService.IOError", messageStr);
            messageFault.addFaultCondition(new FaultCondition("FileNotFound", new String[] { path }));

            throw new MLSException(messageFault);
        }

        // newFileInfo holds the worker form from readInfo, so it is mapped back to the server path
        // before the disk is touched.
        String newFileName = prepareFileInfo(userToken, newFileInfo);
        if (!Files.isReadable(Paths.get(newFileName))) {
            String messageStr = "Read permission not granted for the file: " + newFileName;
            MessageFaultDO messageFault = new MessageFaultDO("FileService.IOError", messageStr);
            messageFault.addFaultCondition(new FaultCondition("AccessDeniedException", new String[] { newFileName }));

            throw new MLSException(messageFault);
        }

        FileDO result = new FileDO(newFileInfo);
        try {
            File file = new File(newFileName);
            byte[] fileContent = FileUtils.readFileToByteArray(file);
            result.setData(fileContent);

            // Only the write flag is filled in. Readability was already checked above.
            FilePermissionsDO permissions = new FilePermissionsDO();
            permissions.setCanWrite(file.canWrite());
            newFileInfo.setFilePermissions(permissions);
        } catch (IOException ioe){
            // The fault is built from the caller's fileInfo, whose location and name readInfo
            // already rewrote through prepareFileInfo.
            throw createMLSException(fileInfo, ioe);
        }

        udcService.recordUsageDataForUser(userToken.getName(), UdcComponentId.FILE_SERVICE.toString(), UdcEventType.FILE_READ.toString(), newFileInfo.getName());
        addMetadata(result.getFileInfo());

        return result;
    }

    /**
     * Overwrites the whole content of an existing file. It then reads the on-disk timestamps back
     * into the returned FileInfoDO so that modified and created times match the file after the
     * write.
     */
    @Override
    public FileInfoDO update(UserTokenDO userToken, FileDO file) throws MLSException {
        String fileName = prepareFileInfo(userToken, file.getFileInfo());
        File testFile = new File(fileName);

        if (!Files.exists(Paths.get(fileName))) {
            String messageStr = "Cannot update a file which does not exist: " + fileName;
            MessageFaultDO messageFault = new MessageFaultDO("FileService.IOError", messageStr);
            messageFault.addFaultCondition(new FaultCondition("FileNotFound", new String[] { fileName }));

            throw new MLSException(messageFault);
        }

        // Check file write permission (different to java File.canWrite() method)
        FaultCondition faultCondition = null;
        final String parent = testFile.getParent();
        if ((parent != null) && (!Files.isWritable(Paths.get(parent)))) {
            faultCondition = new FaultCondition("FolderAccessDenied", new String[]{parent, file.getFileInfo().getName()});
        }
        // When both checks fail, this file-level condition replaces the folder one, so the fault
        // carries exactly one condition.
        if (!Files.isWritable(Paths.get(fileName))) {
            faultCondition = new FaultCondition("AccessDeniedException", new String[]{parent, file.getFileInfo().getName()});
        }
        if (faultCondition != null) {
            String messageStr = "File '" + fileName + "' cannot be written to";
            MessageFaultDO messageFault = new MessageFaultDO("FileService.IOError", messageStr);
            messageFault.addFaultCondition(faultCondition);
            throw new MLSException(messageFault);
        }

        try {
            // Replaces the entire content. There is no partial or append update.
            FileUtils.writeByteArrayToFile(testFile, file.getData());
        } catch (IOException e) {
            throw createMLSException(file.getFileInfo(), e);
        }

        udcService.recordUsageDataForUser(userToken.getName(), UdcComponentId.FILE_SERVICE.toString(), UdcEventType.FILE_UPDATE.toString(), file.getFileInfo().getName());
        FileInfoDO fileInfoResult = file.getFileInfo();
        Path path = testFile.toPath();
        try {
            // Per NIO, a file system without a creation timestamp may report the last-modified
            // time as creationTime.
            BasicFileAttributes fileAttributes = Files.readAttributes(path, BasicFileAttributes.class);
            Date modified = new Date(fileAttributes.lastModifiedTime().toMillis());
            fileInfoResult.setModified(modified);
            Date created = new Date(fileAttributes.creationTime().toMillis());
            fileInfoResult.setCreated(created);
        } catch (IOException ex) {
            throw createMLSException(file.getFileInfo(), ex);
        }
        addMetadata(fileInfoResult);
        return fileInfoResult;
    }

    /**
     * Deletes one file or directory, recursively for a directory. The deleted flag is set before
     * the attempt and stays set even when the exception is thrown. deleteQuietly returns false for
     * a path that does not exist, so deleting a missing file also throws.
     */
    @Override
    public FileInfoDO delete(UserTokenDO userToken, FileInfoDO fileInfo) throws MLSException {
        String fileName = prepareFileInfo(userToken, fileInfo);
        fileInfo.setDeleted(true);
        File file = new File(fileName);

        if (!FileUtils.deleteQuietly(file)) {
            throw createMLSException(fileInfo, ", Unable to delete(s)");
        }

        udcService.recordUsageDataForUser(userToken.getName(), UdcComponentId.FILE_SERVICE.toString(), UdcEventType.FILE_DELETE.toString(), fileInfo.getName());
        addMetadata(fileInfo);
        return fileInfo;
    }

    /**
     * Deletes each non-null entry in order and skips null entries. forceDelete throws for a
     * missing path, which maps to FileNotFound. The first failure aborts the loop: earlier entries
     * stay deleted and flagged, later ones are untouched. The usage event logs the server path,
     * whereas the single-file delete logs the name.
     */
    @Override
    public FileInfoDO[] delete(UserTokenDO userToken, FileInfoDO[] fileInfoArray) throws MLSException {
        if(userToken == null || fileInfoArray == null || fileInfoArray.length <= 0) {
            throw new MLSException("FileService.IOError", "Illegal Arguments");
        }
        for (FileInfoDO fileDO : fileInfoArray) {
            if (null != fileDO) {
                String fileName = prepareFileInfo(userToken, fileDO);
                File file = new File(fileName);

                try {
                    FileUtils.forceDelete(file);
                } catch (IOException e) {
                    throw createMLSException(fileDO, ", Unable to delete(s)", e);
                }

                udcService.recordUsageDataForUser(userToken.getName(), UdcComponentId.FILE_SERVICE.toString(), UdcEventType.FILE_DELETE.toString(), fileName);
                fileDO.setDeleted(true);
            }
        }
        addMetadata(fileInfoArray);
        return fileInfoArray;
    }

    /**
     * Moves every non-null source into an existing destination directory. A source that resolves
     * to the destination itself, or to the mount root, aborts the whole call. Sources already
     * moved before a failure stay moved with their updated location. Each moved entry's location
     * becomes the destination's canonical path in worker form.
     */
    @Override
    public FileInfoDO[] move(UserTokenDO userToken, FileInfoDO[] sourceFileInfoArray, FileInfoDO destinationFileInfo) throws MLSException {
        if(userToken == null || sourceFileInfoArray == null || sourceFileInfoArray.length <= 0 || destinationFileInfo == null) {
            // With a null destination there is no location to build a fault path from, so a plain
            // exception is thrown.
            throw destinationFileInfo == null ? new MLSException("FileService.IOError", "Illegal Arguments") : createMLSException(destinationFileInfo, "Illegal Arguments");
        }
        // An empty name resolves to the mount root. This value is used only to refuse moving the
        // root itself.
        String rootPath = this.prepareFileInfo(userToken, new FileInfoDO(""));
        String destFileName = prepareFileInfo(userToken, destinationFileInfo);
        File destFile = new File(destFileName);

        if (destFile.isDirectory()) {
            try {
                for (FileInfoDO fileDO : sourceFileInfoArray) {
                    if (null != fileDO) {
                        String srcFileName = prepareFileInfo(userToken, fileDO);
                        if (!srcFileName.equals(destFileName) && !srcFileName.equals(rootPath)) {
                            File srcFile = new File(srcFileName);
                            if (srcFile.isDirectory()) {
                                moveDirectoryToDirectory(srcFile, destFile);
                            } else {
                                moveFileToDirectory(srcFile, destFile);
                            }
                            // getCanonicalPath resolves "..", and it can throw an IOException,
                            // which is caught below as a move failure.
                            fileDO.setLocation(filenameConverter.convertFilenameFromServerToWorker(userToken, destFile.getCanonicalPath()));

                            udcService.recordUsageDataForUser(userToken.getName(), UdcComponentId.FILE_SERVICE.toString(), UdcEventType.FILE_MOVE.toString(), "MV FROM:" + srcFileName + " TO:" + destFileName);
                        } else {
                            throw createMLSException(destinationFileInfo, ", unable to move file(s)");
                        }
                    }
                }
            } catch (IOException ioe) {
                throw createMLSException(destinationFileInfo, ", unable to move file(s)", ioe);
            }
        } else {
            throw createMLSException(destinationFileInfo, "directory invalid");
        }
        addMetadata(sourceFileInfoArray);    
        return sourceFileInfoArray;
    }

    /**
     * Moves or renames a single file or directory to the new path. The same path, or the mount
     * root as source, is refused before any disk work. For a directory source, newFileInfo is
     * flagged as a directory so the metadata pass treats it as a folder. Commons IO moves fail
     * when the destination already exists.
     */
    @Override
    public FileInfoDO rename(UserTokenDO userToken, FileInfoDO originalFileInfo, FileInfoDO newFileInfo) throws MLSException {
        if(userToken == null || originalFileInfo == null || newFileInfo == null) {
            throw originalFileInfo == null ? new MLSException("FileService.IOError", "Illegal Arguments") : createMLSException(originalFileInfo, "Illegal Arguments");
        }
        String originalFileName = prepareFileInfo(userToken, originalFileInfo);
        String destFileName = prepareFileInfo(userToken, newFileInfo);
        String rootPath = this.prepareFileInfo(userToken, new FileInfoDO(""));

        File originalFile = new File(originalFileName);
        File destFile = new File(destFileName);

        if (originalFileName.equals(destFileName) || originalFileName.equals(rootPath)) {
            throw createMLSException(new FileInfoDO(destFileName), ", unable to move file(s)");
        }
        if (originalFile.isDirectory()) {
            newFileInfo.setDirectory(true);

            try {
                moveDirectory(originalFile, destFile);
            } catch (IOException e) {
                throw createMLSException(originalFileInfo, "Error renaming directory: '" + originalFileName + "' to '" + destFileName + "'", e);
            }
        } else {
            try {
                moveFile(originalFile, destFile);
            } catch (IOException e) {
                throw createMLSException(originalFileInfo, "Error renaming file: '" + originalFileName + "' to '" + destFileName + "'", e);
            }
        }
        addMetadata(newFileInfo);
        return newFileInfo;
    }

    /**
     * Lists the direct children of a directory, without recursion. A missing path throws with a
     * null cause, which gives FileGeneralFault. listFiles returns null for a regular file or an
     * I/O error, and either case yields an empty array instead of an exception.
     */
    @Override
    public FileInfoDO[] list(UserTokenDO userToken, FileInfoDO fileInfo) throws MLSException {
        String fileName = prepareFileInfo(userToken, fileInfo);
        File dir = new File(fileName);

        if (!dir.exists()) {
            throw createMLSException(fileInfo, ", resource not found");
        }

        File[] files = dir.listFiles();
        List<FileInfoDO> fileInfos = new ArrayList<FileInfoDO>();

        if (files != null) {
            for (File f : files) {
                FileInfoDO item = new FileInfoDO();
                item.setName(f.getName());
                item.setSize(f.length());
                // Every item gets the listed directory's worker location. Its own name is kept
                // separately.
                item.setLocation(filenameConverter.convertFilenameFromServerToWorker(userToken, fileName));
                item.setModified(new Date(f.lastModified()));
                // A name with no dot gives an empty extension. A directory gets its extension the
                // same way.
                item.setType(FilenameUtils.getExtension(f.getName()));
                item.setDirectory(f.isDirectory());

                FilePermissionsDO permissions = new FilePermissionsDO();
                permissions.setCanWrite(f.canWrite());
                item.setFilePermissions(permissions);

                fileInfos.add(item);
            }
        }

        FileInfoDO[] result = new FileInfoDO[fileInfos.size()];
        result = fileInfos.toArray(result);

        addMetadata(result);
        return result;

    }

    /**
     * Touches no file. It only records the close event and refreshes metadata on the caller's
     * object.
     */
    @Override
    public FileInfoDO close(UserTokenDO userToken, FileInfoDO fileInfo) throws MLSException {
        udcService.recordUsageDataForUser(userToken.getName(), UdcComponentId.FILE_SERVICE.toString(), UdcEventType.FILE_CLOSE.toString(), fileInfo.getName());
        addMetadata(fileInfo);
        return fileInfo;
    }

    @Override
    public FileDO open(UserTokenDO userToken, FileInfoDO fileInfo) throws MLSException {
        // The read records FILE_READ first, so an open logs both a read and an open event.
        FileDO retVal = read(userToken, fileInfo);
        udcService.recordUsageDataForUser(userToken.getName(), UdcComponentId.FILE_SERVICE.toString(), UdcEventType.FILE_OPEN.toString(), fileInfo.getName());
        return retVal;
    }

    /**
     * Returns an open stream that the caller must close. It returns null when the path is not a
     * regular file or cannot be opened; the open failure is logged, not thrown.
     */
    @Override
    public InputStream readContent(UserTokenDO userToken, FileInfoDO fileInfo) throws MLSException {
        String fileName = prepareFileInfo(userToken, fileInfo);
        InputStream stream = null;
        try{
            File file = new File(fileName);
            if (file.isFile())
                stream = FileUtils.openInputStream(file);
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Error reading the file", e);
        }
        return stream;
    }

    /**
     * Reports a missing path through the deleted flag instead of an exception. An MLSException
     * from prepareFileInfo still propagates, because MLSException is unchecked, as this method
     * declares no throws clause.
     */
    @Override
    public FileInfoDO readInfo(UserTokenDO userToken, FileInfoDO fileInfo) {
        String fileName = prepareFileInfo(userToken, fileInfo);
        // Built from the full server path converted to worker form, so the new object does not
        // share the caller's instance.
        FileInfoDO item = new FileInfoDO(filenameConverter.convertFilenameFromServerToWorker(userToken, fileName));
        File file = new File(fileName);
        if (file.exists()) {
            item.setSize(file.length());
            item.setModified(new Date(file.lastModified()));
            item.setType(FilenameUtils.getExtension(file.getName()));
            item.setDirectory(file.isDirectory());
        } else {
            item.setDeleted(true);
        }
        addMetadata(item);
        return item;

    }

    /**
     * Returns the argument unchanged, with no disk or metadata work.
     */
    @Override
    public FileInfoDO updateInfo(UserTokenDO userToken, FileInfoDO fileInfo) {
        return fileInfo;
    }

    /**
     * Streams new content over an existing file, truncating it first. A missing file is left
     * uncreated, and the argument is returned as is. Only the output stream is closed here; the
     * input stream stays owned by the caller.
     */
    @Override
    public FileInfoDO updateContent(UserTokenDO userToken, FileInfoDO fileInfo, InputStream contents) throws MLSException {
        String fileName = prepareFileInfo(userToken, fileInfo);
        File testFile = new File(fileName);
        if (testFile.exists()) {
            OutputStream out = null;
            try {
                out = new FileOutputStream(testFile);
                IOUtils.copy(contents, out);
            } catch (IOException e) {
                throw createMLSException(fileInfo, ", Unable to write a file", e);
            } finally {
                IOUtils.closeQuietly(out);
            }
        }
        return fileInfo;
    }

    /**
     * Any failure while checking, including one from new File on a null name, becomes an
     * MLSException instead of a false result.
     */
    @Override
    public boolean exists(UserTokenDO userToken, FileInfoDO fileInfo) throws MLSException {
        String fileName = prepareFileInfo(userToken, fileInfo);

        try{
            File file = new File(fileName);
            return file.exists();
        }catch(Exception e){
            throw createMLSException(fileInfo, "Error trying to check if the file exists or not.", e);
        }


    }

    /**
     * Central name mapping that almost every operation calls first. Besides returning the server
     * filename, it mutates fileInfo: a server name of "/s/u/a/b.txt" sets the location to the
     * worker form of "/s/u/a/" and the name to "b.txt". Fault messages built later rely on these
     * rewritten fields.
     */
    protected String prepareFileInfo(UserTokenDO userToken, FileInfoDO fileInfo) throws MLSException{
        String filename = filenameConverter.getServerFilename(userToken, fileInfo);
        // update fileInfo properties accordingly
        fileInfo.setLocation(filenameConverter.convertFilenameFromServerToWorker(userToken, FilenameUtils.getFullPath(filename)));
        fileInfo.setName(FilenameUtils.getName(filename));

        return filename;
    }

    /**
     * Uses the cause's message as the fault text, so a cause without a message yields the text
     * "null".
     */
    private MLSException createMLSException(FileInfoDO file, Throwable e) {
        return createMLSException(file, e.getMessage(), e);
    }

    /**
     * Has no cause, so the fault always gets FileGeneralFault.
     */
    private MLSException createMLSException(FileInfoDO file, String message) {
        return createMLSException(file, message, null);
    }

    /**
     * The fault path is worker location and name, joined by one worker separator. The first matching
     * exception type picks the condition. A null cause, or any other type, gives FileGeneralFault.
     */
    private MLSException createMLSException(FileInfoDO file, String message, Throwable e) {
        String faultCode = "FileService.IOError";
        String separator = filenameConverter.getWorkerFileSeparator();
        // Strips one trailing worker separator before joining. With separator "/", location "/w/"
        // or "/w" and name "x" both give "/w/x".
        String path = StringUtils.removeEnd(file.getLocation(), separator) + separator + file.getName();

        String messageStr = "File: " + path + ": " + message;
        MessageFaultDO messageFault = new MessageFaultDO(faultCode, messageStr);

        if ((e instanceof FileNotFoundException) || (e instanceof NoSuchFileException)) {
            messageFault.addFaultCondition(new FaultCondition("FileNotFound", new String[]{path}));
        } else if (e instanceof AccessDeniedException) {
            messageFault.addFaultCondition(new FaultCondition("AccessDeniedFault", new String[]{path}));
        } else if (e instanceof UnsupportedEncodingException) {
            messageFault.addFaultCondition(new FaultCondition("FileEncodingNotSupported", new String[]{path}));
        } else if (e instanceof AccessDeniedException) {
            messageFault.addFaultCondition(new FaultCondition("AccessDeniedException", new String[]{path}));
        } else if (e instanceof DirectoryNotEmptyException) {
            messageFault.addFaultCondition(new FaultCondition("DirectoryNotEmpty", new String[]{path}));
        } else if (e instanceof FileAlreadyExistsException) {
            messageFault.addFaultCondition(new FaultCondition("FileAlreadyExists", new String[]{path}));
        } else if (e instanceof NotDirectoryException){
            messageFault.addFaultCondition(new FaultCondition("IsNotFolder", new String[]{path}));
        } else {
            messageFault.addFaultCondition(new FaultCondition("FileGeneralFault", new String[]{path}));
        }

        // The cause may be null when called through the message-only overload.
        return new MLSException(messageFault, e);
    }

    /**
     * The four mount-point accessors all delegate straight to the filename converter.
     */
    @Override
    public String getWorkerMountPoint() {
        return filenameConverter.getWorkerMountPoint();
    }

    @Override
    public String getServerMountPoint() {
        return filenameConverter.getServerMountPoint();
    }

    @Override
    public String getServerMountPoint(UserTokenDO userToken) {
        return filenameConverter.getServerMountPoint(userToken);
    }

    @Override
    public String getWorkerMountPoint(UserTokenDO userToken) {
        return filenameConverter.getWorkerMountPoint(userToken);
    }

    /**
     * Exposes the current usage service, which is the null implementation until one is injected.
     */
    public UdcService getUdcService() {
        return udcService;
    }

    public void setUdcService(UdcService udcService) {
        this.udcService = udcService;
    }

    /**
     * The four move hooks delegate to Commons IO so that a subclass can replace the disk move.
     * moveFile and moveDirectory need a destination that does not exist yet.
     */
    protected void moveFile(File originalFile, File destFile) throws IOException {
        FileUtils.moveFile(originalFile, destFile);
    }

    protected void moveDirectory(File originalFile, File destFile) throws IOException {
        FileUtils.moveDirectory(originalFile, destFile);
    }

    /**
     * createDestDir is false, so the target directory must already exist; move checks isDirectory
     * before calling.
     */
    protected void moveDirectoryToDirectory(File srcFile, File destFile) throws IOException {
        FileUtils.moveDirectoryToDirectory(srcFile, destFile, false);
    }

    protected void moveFileToDirectory(File srcFile, File destFile) throws IOException {
        FileUtils.moveFileToDirectory(srcFile, destFile, false);
    }

    /**
     * forceUpdate is always true, so metadata is recomputed on every call.
     */
    protected void addMetadata(FileInfoDO sourceFileInfo) {
        boolean forceUpdate = true;
        metadataProvider.addMetadata(sourceFileInfo, forceUpdate);
    }

    /**
     * Array form of the same metadata pass, also forced, applied to every entry including any
     * nulls left in the array.
     */
    protected void addMetadata(FileInfoDO[] fileInfoArray) {
        boolean forceUpdate = true;
        metadataProvider.addMetadata(fileInfoArray, forceUpdate);
    }
}
