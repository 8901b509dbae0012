package com.mathworks.matlabserver.fileservices.impl;

import com.mathworks.fileserviceapi.FileDO;
import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.internalservices.compute.ComputeTokenDO;
import com.mathworks.matlabserver.internalservices.faults.FaultUtils;
import com.mathworks.matlabserver.internalservices.faults.MLSException;
import com.mathworks.matlabserver.internalservices.file.CreateFileRequestMessageDO;
import com.mathworks.matlabserver.internalservices.file.CreateFileResponseMessageDO;
import com.mathworks.matlabserver.internalservices.file.DeleteFileRequestMessageDO;
import com.mathworks.matlabserver.internalservices.file.DeleteFileResponseMessageDO;
import com.mathworks.matlabserver.internalservices.file.DisplayVersionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.file.FileMessageService;
import com.mathworks.matlabserver.internalservices.file.FileService;
import com.mathworks.matlabserver.internalservices.file.ListVersionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.file.ListVersionResponseMessageDO;
import com.mathworks.matlabserver.internalservices.file.MoveMultipleFilesRequestMessageDO;
import com.mathworks.matlabserver.internalservices.file.MoveMultipleFilesResponseMessageDO;
import com.mathworks.matlabserver.internalservices.file.OpenFileRequestMessageDO;
import com.mathworks.matlabserver.internalservices.file.OpenFileResponseMessageDO;
import com.mathworks.matlabserver.internalservices.file.OpenOrCreateFileRequestMessageDO;
import com.mathworks.matlabserver.internalservices.file.RenameFileRequestMessageDO;
import com.mathworks.matlabserver.internalservices.file.RenameFileResponseMessageDO;
import com.mathworks.matlabserver.internalservices.file.SetActiveVersionRequestMessageDO;
import com.mathworks.matlabserver.internalservices.file.UpdateFileResponseMessageDO;
import com.mathworks.matlabserver.internalservices.file.VersionService;
import com.mathworks.matlabserver.internalservices.message.AbstractMessageDO;
import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.internalservices.serviceregistry.ServiceRegistryFactory;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;

/**
 * Answers the file requests of a container through the registered FileService and VersionService.
 * Each request is consumed and answered by one response with its uuid; a failed request gets
 * its fault in that response, and the other requests still run.
 */
public class FileMessageServiceImpl implements FileMessageService {

    /** Fills the response of one request; an MLSException becomes the response's fault. */
    private interface RequestHandler<Q, R> {
        void handle(Q request, R response) throws MLSException;
    }

    @Override
    public MessageContainerDO sendMessages(final UserTokenDO userToken, MessageContainerDO container) {
        final FileService fileService = ServiceRegistryFactory.getServiceRegistry().getService(FileService.class);
        final VersionService versionService = ServiceRegistryFactory.getServiceRegistry().getService(VersionService.class);

        answer(container, CreateFileRequestMessageDO.class, CreateFileResponseMessageDO.class,
                (request, response) -> {
                    FileDO file = request.getFile();
                    response.setFileInfo(request.isUpdateIfExists() && fileService.exists(userToken, file.getFileInfo())
                            ? fileService.update(userToken, file) : fileService.create(userToken, file));
                });
        answer(container, OpenFileRequestMessageDO.class, OpenFileResponseMessageDO.class,
                (request, response) -> response.setFile(fileService.open(userToken, request.getFileInfo())));
        answer(container, OpenOrCreateFileRequestMessageDO.class, OpenFileResponseMessageDO.class,
                (request, response) -> {
                    FileInfoDO fileInfo = request.getFileInfo();
                    if (!fileService.exists(userToken, fileInfo)) {
                        fileService.create(userToken, new FileDO(fileInfo));
                    }
                    response.setFile(fileService.open(userToken, fileInfo));
                });
        answer(container, DeleteFileRequestMessageDO.class, DeleteFileResponseMessageDO.class,
                (request, response) -> response.setFileInfo(fileService.delete(userToken, request.getFileInfo())));
        answer(container, RenameFileRequestMessageDO.class, RenameFileResponseMessageDO.class,
                (request, response) -> response.setNewFileInfo(
                        fileService.rename(userToken, request.getOriginalFileInfo(), request.getNewFileInfo())));
        answer(container, MoveMultipleFilesRequestMessageDO.class, MoveMultipleFilesResponseMessageDO.class,
                (request, response) -> {
                    FileInfoDO[] sources = request.getFileInfoArray();
                    FileInfoDO[] sourceCopies = new FileInfoDO[sources == null ? 0 : sources.length];
                    for (int i = 0; i < sourceCopies.length; i++) {
                        sourceCopies[i] = new FileInfoDO(sources[i].getLocation(), sources[i].getName());
                    }
                    response.setSrcFileInfoArray(sourceCopies);
                    response.setFileInfoArray(fileService.move(userToken, sources, request.getDestDir()));
                });
        answer(container, ListVersionRequestMessageDO.class, ListVersionResponseMessageDO.class,
                (request, response) -> response.setFileInfoList(versionService.getVersionHistory(userToken, request.getFileInfo())));
        answer(container, DisplayVersionRequestMessageDO.class, OpenFileResponseMessageDO.class,
                (request, response) -> response.setFile(versionService.readVersion(userToken, request.getFileInfo())));
        // the update response is what MessageDispatcher.refreshFiles reads after this call
        answer(container, SetActiveVersionRequestMessageDO.class, UpdateFileResponseMessageDO.class,
                (request, response) -> response.setFileInfo(versionService.restoreVersion(userToken, request.getFileInfo())));
        return container;
    }

    @Override
    public MessageContainerDO sendMessages(UserTokenDO userToken, ComputeTokenDO computeToken, MessageContainerDO container) {
        return sendMessages(userToken, container);
    }

    private static <Q extends AbstractMessageDO, R extends AbstractResponseMessageDO> void answer(
            MessageContainerDO container, Class<Q> requestClass, Class<R> responseClass, RequestHandler<Q, R> handler) {
        for (Q request : container.getAndConsumeMessages(requestClass)) {
            R response;
            try {
                response = responseClass.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            response.setUuid(request.getUuid());
            try {
                handler.handle(request, response);
            } catch (MLSException e) {
                response.setFault(FaultUtils.convert(e));
            }
            container.addMessage(responseClass, response);
        }
    }
}
