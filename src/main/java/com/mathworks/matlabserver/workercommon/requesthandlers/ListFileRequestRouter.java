/*
 * Splits incoming list-file requests by whether their location lies in UFS, sending those to a
 * handler chosen once at construction from the worker file-system mode and RMI settings, and all
 * others to a local default handler. Each group is handled in its own fresh container, and only
 * the list-file responses are copied back into the caller's container, routed results first.
 */
package com.mathworks.matlabserver.workercommon.requesthandlers;

import com.mathworks.matlabserver.fileservices.message.FileHandlerUtils;
import com.mathworks.matlabserver.fileservices.message.ListFileHandler;
import com.mathworks.matlabserver.fileservices.message.ListFileHandlerImpl;
import com.mathworks.matlabserver.internalservices.file.FileService;
import com.mathworks.matlabserver.internalservices.file.ListFileRequestMessageDO;
import com.mathworks.matlabserver.internalservices.file.ListFileResponseMessageDO;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;
import com.mathworks.matlabserver.worker_config_management.MatlabServerConfigBean;
import com.mathworks.matlabserver.worker_config_management.MatlabServerConfigFactory;

import java.util.Collection;
import java.util.logging.Logger;

/**
 * Routes ListFileRequestMessageDO requests directed at UFS files to the configured
 * handler (RMI, GDS or default), and all others to the standard local default handler.
 */
public class ListFileRequestRouter implements ListFileHandler {

    private static final Logger logger = Logger.getLogger(ListFileRequestRouter.class.getName());

    /**
     * Serves every request whose location is not in UFS, whatever the configured mode.
     */
    private ListFileHandler defaultHandler = new ListFileHandlerImpl();
    private ListFileHandler routedHandler;

    public ListFileRequestRouter() {
        MatlabServerConfigBean serverConfig = MatlabServerConfigFactory.getConfig();

        String workerFileSystemMode = MatlabServerConfigFactory.getConfig().getWorkerFileSystemMode();
        // A null mode counts as UFS-enabled. For example, "GDS-ENABLED" gives ufsGdsImpl false,
        // while "UFS-ENABLED" or null gives true.
        boolean ufsGdsImpl = (workerFileSystemMode != null && !workerFileSystemMode.contains("UFS-ENABLED")) ? false : true;

        // Check if GDS mode is enabled without UFS
        boolean gdsOnly = false;
        if (!ufsGdsImpl) {
            if (workerFileSystemMode != null) {
                // gdsOnly is only considered when UFS is not enabled. For example, mode
                // "DIRECT-GDS-ENABLED" gives ufsGdsImpl false and gdsOnly true, so the GDS handler
                // is chosen.
                gdsOnly = (workerFileSystemMode.contains("GDS-ENABLED")
                        || workerFileSystemMode.contains("DIRECT-GDS-ENABLED")) ? true : false;
            }
        }

        // RMI forwarding needs both UFS mode and the local filesystem RMI server flag; UFS mode
        // with that flag off falls through to the plain local handler.
        if (ufsGdsImpl && serverConfig.isRMILocalEnableFilesystemRMIServer()) {
            routedHandler = new RmiListFileHandler();
        } else if (gdsOnly) {
            routedHandler = new GdsListFileHandler();
        } else {
            routedHandler = new ListFileHandlerImpl();
        }
    }

    @Override
    public void handleListFileRequest(FileService fileServices, UserTokenDO userTokenDO, MessageContainerDO messageContainerDO) {
        Collection<ListFileRequestMessageDO> listFileRequests = messageContainerDO.getMessages(ListFileRequestMessageDO.class);

        MessageContainerDO rmiContainer = new MessageContainerDO();
        MessageContainerDO defaultContainer = new MessageContainerDO();

        for (ListFileRequestMessageDO listFileRequest : listFileRequests) {
            messageContainerDO.consumeMessage(ListFileRequestMessageDO.class);
            // A request without file info is consumed and logged but placed in neither group, so
            // no response is produced for it.
            if (listFileRequest.getFileInfo() != null) {
                if (FileHandlerUtils.isInUfs(listFileRequest.getFileInfo().getLocation())) {
                    rmiContainer.addMessage(listFileRequest.getClass(), listFileRequest);
                } else {
                    defaultContainer.addMessage(listFileRequest.getClass(), listFileRequest);
                }
            } else {
                this.logger.severe("ListFileRequest missing FileInfo which contains the path to list");
            }
        }

        routedHandler.handleListFileRequest(fileServices, userTokenDO, rmiContainer);
        // Only ListFileResponseMessageDO entries are copied back from each group container; any
        // other messages the handlers add there are left behind.
        messageContainerDO.addAllMessages(rmiContainer.getMessages(ListFileResponseMessageDO.class));

        this.defaultHandler.handleListFileRequest(fileServices, userTokenDO, defaultContainer);
        messageContainerDO.addAllMessages(defaultContainer.getMessages(ListFileResponseMessageDO.class));
    }

}
