package com.mathworks.matlabserver.connectorcommon.fileservices.decorator;

import com.mathworks.fileserviceapi.FileDO;
import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.connectorcommon.util.MatlabEvalHelper;
import com.mathworks.matlabserver.fileservices.decorator.FileServiceAbstractDecorator;
import com.mathworks.matlabserver.internalservices.faults.MLSException;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;

import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * After every call that adds, changes or removes files, asks MATLAB to rehash, so that the path
 * cache sees the files as they now are. A failed rehash is logged; the file call still succeeds.
 */
public class RehashDecorator extends FileServiceAbstractDecorator {

    private static final Logger logger = Logger.getLogger(RehashDecorator.class.getName());

    @Override
    public FileInfoDO create(UserTokenDO userToken, FileDO file) throws MLSException {
        return rehash(super.create(userToken, file));
    }

    @Override
    public FileInfoDO update(UserTokenDO userToken, FileDO file) throws MLSException {
        return rehash(super.update(userToken, file));
    }

    @Override
    public FileInfoDO delete(UserTokenDO userToken, FileInfoDO fileInfo) throws MLSException {
        return rehash(super.delete(userToken, fileInfo));
    }

    @Override
    public FileInfoDO[] delete(UserTokenDO userToken, FileInfoDO[] fileInfo) throws MLSException {
        return rehash(super.delete(userToken, fileInfo));
    }

    @Override
    public FileInfoDO[] move(UserTokenDO userToken, FileInfoDO[] fileInfo, FileInfoDO destDir) throws MLSException {
        return rehash(super.move(userToken, fileInfo, destDir));
    }

    @Override
    public FileInfoDO rename(UserTokenDO userToken, FileInfoDO fromDO, FileInfoDO toDO) throws MLSException {
        return rehash(super.rename(userToken, fromDO, toDO));
    }

    @Override
    public FileInfoDO updateContent(UserTokenDO userToken, FileInfoDO path, InputStream byteContent) throws MLSException {
        return rehash(super.updateContent(userToken, path, byteContent));
    }

    private <T> T rehash(T result) {
        try {
            MatlabEvalHelper.evaluate("rehash");
        } catch (RuntimeException e) {
            logger.log(Level.WARNING, "Unable to rehash after a file change", e);
        }
        return result;
    }
}
