package com.mathworks.matlabserver.fileservices.decorator;

import com.mathworks.fileserviceapi.FileDO;
import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.internalservices.faults.MLSException;
import com.mathworks.matlabserver.internalservices.file.FileService;
import com.mathworks.matlabserver.internalservices.file.FileServiceDecorator;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;

import java.io.InputStream;

/**
 * Hands every call on to the decorated FileService; subclasses override the calls they add to.
 */
public abstract class FileServiceAbstractDecorator implements FileServiceDecorator {

    protected FileService decoratedFileService;

    @Override
    public void setDecoratedFileService(FileService decoratedFileService) {
        this.decoratedFileService = decoratedFileService;
    }

    @Override
    public FileInfoDO create(UserTokenDO userToken, FileDO file) throws MLSException {
        return decoratedFileService.create(userToken, file);
    }

    @Override
    public FileDO read(UserTokenDO userToken, FileInfoDO fileInfo) throws MLSException {
        return decoratedFileService.read(userToken, fileInfo);
    }

    @Override
    public FileDO open(UserTokenDO userToken, FileInfoDO fileInfo) throws MLSException {
        return decoratedFileService.open(userToken, fileInfo);
    }

    @Override
    public FileInfoDO update(UserTokenDO userToken, FileDO fileInfo) throws MLSException {
        return decoratedFileService.update(userToken, fileInfo);
    }

    @Override
    public FileInfoDO close(UserTokenDO userToken, FileInfoDO fileInfo) throws MLSException {
        return decoratedFileService.close(userToken, fileInfo);
    }

    @Override
    public FileInfoDO delete(UserTokenDO userToken, FileInfoDO fileInfo) throws MLSException {
        return decoratedFileService.delete(userToken, fileInfo);
    }

    @Override
    public FileInfoDO[] delete(UserTokenDO userToken, FileInfoDO[] fileInfo) throws MLSException {
        return decoratedFileService.delete(userToken, fileInfo);
    }

    @Override
    public FileInfoDO[] move(UserTokenDO userToken, FileInfoDO[] fileInfo, FileInfoDO destDir) throws MLSException {
        return decoratedFileService.move(userToken, fileInfo, destDir);
    }

    @Override
    public FileInfoDO rename(UserTokenDO userToken, FileInfoDO fromDO, FileInfoDO toDO) throws MLSException {
        return decoratedFileService.rename(userToken, fromDO, toDO);
    }

    @Override
    public FileInfoDO[] list(UserTokenDO userToken, FileInfoDO path) throws MLSException {
        return decoratedFileService.list(userToken, path);
    }

    @Override
    public String getWorkerMountPoint() throws MLSException {
        return decoratedFileService.getWorkerMountPoint();
    }

    @Override
    public String getWorkerMountPoint(UserTokenDO userToken) throws MLSException {
        return decoratedFileService.getWorkerMountPoint(userToken);
    }

    @Override
    public String getServerMountPoint() throws MLSException {
        return decoratedFileService.getServerMountPoint();
    }

    @Override
    public String getServerMountPoint(UserTokenDO userToken) throws MLSException {
        return decoratedFileService.getServerMountPoint(userToken);
    }

    @Override
    public InputStream readContent(UserTokenDO userToken, FileInfoDO path) throws MLSException {
        return decoratedFileService.readContent(userToken, path);
    }

    @Override
    public FileInfoDO updateContent(UserTokenDO userToken, FileInfoDO path, InputStream byteContent) throws MLSException {
        return decoratedFileService.updateContent(userToken, path, byteContent);
    }

    @Override
    public FileInfoDO updateInfo(UserTokenDO userToken, FileInfoDO fileInfo) throws MLSException {
        return decoratedFileService.updateInfo(userToken, fileInfo);
    }

    @Override
    public FileInfoDO readInfo(UserTokenDO userToken, FileInfoDO path) throws MLSException {
        return decoratedFileService.readInfo(userToken, path);
    }

    @Override
    public boolean exists(UserTokenDO userToken, FileInfoDO path) throws MLSException {
        return decoratedFileService.exists(userToken, path);
    }
}
