/*
 * Answers each list-file request in the container with a response holding the folder's own info
 * and its listing, with hidden entries removed. Folders that the share service reports as shared
 * are marked produced, and those whose share attributes allow producing a share are also marked as
 * the produced root. The share client is built on the first shared-folder check from the
 * configured endpoint and then kept on this instance for later checks. A request without file info
 * gets a "Request.Ignored" fault, and an MLSException from the file service becomes the response's
 * fault.
 */
package com.mathworks.matlabserver.workercommon.requesthandlers;

import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.fileservices.message.FileHandlerUtils;
import com.mathworks.matlabserver.fileservices.message.ListFileHandler;
import com.mathworks.matlabserver.internalservices.faults.MLSException;
import com.mathworks.matlabserver.internalservices.faults.MessageFaultDO;
import com.mathworks.matlabserver.internalservices.file.FileService;
import com.mathworks.matlabserver.internalservices.file.ListFileRequestMessageDO;
import com.mathworks.matlabserver.internalservices.file.ListFileResponseMessageDO;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;
import com.mathworks.matlabserver.sharingservice.ShareGdsImpl;
import com.mathworks.matlabserver.worker_config_management.MatlabServerConfigFactory;

import java.util.List;
import java.util.logging.Logger;

public class GdsListFileHandler implements ListFileHandler {
    private final Logger logger = Logger.getLogger(GdsListFileHandler.class.getName());
    /**
     * Stays null until the first isProducedFolder call succeeds in building it; after that the
     * same client serves every later check made through this handler instance.
     */
    private ShareGdsImpl shareGds = null;

    @Override
    public void handleListFileRequest(FileService fileServices, UserTokenDO userTokenDO, MessageContainerDO messageContainerDO) {
        for (ListFileRequestMessageDO requestMsg : (List<ListFileRequestMessageDO>) messageContainerDO.getMessages(ListFileRequestMessageDO.class)) {
            if (requestMsg != null) {
                // Each non-null request is consumed, and its response is added to the container
                // before any file-service work and given the request's UUID, so a later failure
                // still leaves a reply the caller can match.
                messageContainerDO.consumeMessage(ListFileRequestMessageDO.class);
                ListFileResponseMessageDO responseMsg = new ListFileResponseMessageDO();
                messageContainerDO.addMessage(ListFileResponseMessageDO.class, responseMsg);
                responseMsg.setUuid(requestMsg.getUuid());

                try {
                    FileInfoDO fileInfo = requestMsg.getFileInfo();
                    if (fileInfo != null) {
                        // The listing call gets a fresh FileInfoDO that carries only the requested
                        // location and name, not the rest of the request's file info.
                        FileInfoDO requestedFileInfo = new FileInfoDO();
                        requestedFileInfo.setLocation(fileInfo.getLocation());
                        requestedFileInfo.setName(fileInfo.getName());

                        FileInfoDO folderFileInfo = fileServices.readInfo(userTokenDO, fileInfo);
                        // The folder itself goes through the same share check as its subfolders,
                        // so the response's folder entry carries the same produced flags a listing
                        // entry would.
                        if (isProducedFolder(userTokenDO, folderFileInfo)) {
                            folderFileInfo.getShareAttributes().setProduced(true);
                            if (folderFileInfo.getShareAttributes().isCanProduceShare()) {
                                folderFileInfo.getShareAttributes().setProducedRoot(true);
                            }
                        }
                        responseMsg.setFolder(folderFileInfo);

                        // Hidden entries are removed before the loop, so only visible directories
                        // are checked; plain files never trigger a share-service call.
                        FileInfoDO[] listing = FileHandlerUtils.removeHiddenFilesAndDirs(fileServices.list(userTokenDO, requestedFileInfo));
                        for (FileInfoDO file : listing) {
                            if (file.isDirectory() && isProducedFolder(userTokenDO, file)) {
                                file.getShareAttributes().setProduced(true);
                                if (file.getShareAttributes().isCanProduceShare()) {
                                    file.getShareAttributes().setProducedRoot(true);
                                }
                            }
                        }
                        responseMsg.setFileInfoArray(listing);
                    } else {
                        this.logger.warning("ListFileRequestMessageDO is missing a fileInfo parameter");
                        MessageFaultDO faultDO = new MessageFaultDO();
                        faultDO.setFaultCode("Request.Ignored");
                        faultDO.setMessage("Missing parameter");
                        responseMsg.setFault(faultDO);
                    }
                } catch (MLSException mlsException) {
                    // Because the response is already in the container, the fault lands on it; if
                    // list throws after readInfo succeeded, the response keeps the folder info but
                    // has no listing.
                    FileHandlerUtils.setResponseFault(responseMsg, mlsException);
                }
            }
        }
    }

    // Asks the GDS share service whether the folder is shared; any failure counts as not shared.
    private boolean isProducedFolder(UserTokenDO userTokenDO, FileInfoDO folder) {
        this.logger.fine("isProduced called with userToken: " + userTokenDO + " for file: " + folder);
        try {
            // The client field is assigned only after construction succeeds, so if the config
            // lookup or constructor throws, the check returns false and the next call tries again.
            if (shareGds == null) {
                String gdsEndpoint = MatlabServerConfigFactory.getConfig().getGdsEndpoint();
                this.shareGds = new ShareGdsImpl(gdsEndpoint);
            }
            return shareGds.isShared(userTokenDO, folder);
        } catch (Exception exception) {
            this.logger.severe("Failed establishing if this folder is produced: " + folder + "\n" + exception);
        }
        return false;
    }
}
