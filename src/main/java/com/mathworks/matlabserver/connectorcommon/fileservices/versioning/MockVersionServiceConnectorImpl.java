package com.mathworks.matlabserver.connectorcommon.fileservices.versioning;

import com.mathworks.fileserviceapi.FileDO;
import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.fileserviceapi.FileVersionAttributesDO;
import com.mathworks.fileserviceapi.FilenameConverter;
import com.mathworks.matlabserver.fileservices.decorator.Base64Decorator;
import com.mathworks.matlabserver.internalservices.faults.MLSException;
import com.mathworks.matlabserver.internalservices.file.FileService;
import com.mathworks.matlabserver.internalservices.file.VersionService;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Version service of the local file system, which keeps no history: every file has one version,
 * its current content, and no deleted file can be listed.
 */
public class MockVersionServiceConnectorImpl implements VersionService {

    static final String CURRENT_VERSION = "1";

    private final FilenameConverter filenameConverter;
    private final FileService fileService;

    public MockVersionServiceConnectorImpl(FilenameConverter filenameConverter, FileService fileService) {
        this.filenameConverter = filenameConverter;
        this.fileService = fileService;
    }

    @Override
    public FileInfoDO[] getVersionHistory(UserTokenDO userToken, FileInfoDO fileInfo) throws MLSException {
        return new FileInfoDO[]{currentVersion(fileService.read(userToken, fileInfo).getFileInfo())};
    }

    @Override
    public FileDO readVersion(UserTokenDO userToken, FileInfoDO fileInfo) throws MLSException {
        FileDO file = fileService.read(userToken, fileInfo);
        currentVersion(file.getFileInfo());
        // the file service below the Base64 layer gives the bytes alone; a "base64" file carries them encoded
        file.setContent(Base64Decorator.BASE64_TYPE.equals(fileInfo.getType())
                ? Base64.getEncoder().encodeToString(file.getData()) : new String(file.getData(), StandardCharsets.UTF_8));
        return file;
    }

    /** The current version is the only one, so restoring it leaves the file as it is. */
    @Override
    public FileInfoDO restoreVersion(UserTokenDO userToken, FileInfoDO fileInfo) throws MLSException {
        return currentVersion(fileService.readInfo(userToken, fileInfo));
    }

    @Override
    public FileInfoDO[] listDeleted(UserTokenDO userToken, FileInfoDO fileInfo) throws MLSException {
        // The folder must lie inside the user's files, even though nothing is listed.
        filenameConverter.getServerFilename(userToken, fileInfo);
        return new FileInfoDO[0];
    }

    private static FileInfoDO currentVersion(FileInfoDO fileInfo) {
        FileVersionAttributesDO version = new FileVersionAttributesDO();
        version.setVersionNumber(CURRENT_VERSION);
        fileInfo.setVersion(version);
        return fileInfo;
    }
}
