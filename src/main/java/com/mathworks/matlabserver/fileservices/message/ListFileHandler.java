package com.mathworks.matlabserver.fileservices.message;

import com.mathworks.matlabserver.internalservices.file.FileService;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;

/**
 * Handles list requests carried in a message container. Each request found is replaced by a
 * response in the same container.
 */
public interface ListFileHandler {
    /**
     * This method handles a MessageContainerDO that has a ListFileRequestMessageDO in it. It replaces the ListFileRequestMessageDO with
     * a ListFileResponseMessageDO.
     * @param fileService -- the file service used to read the folder info and list its contents.
     * @param userToken -- the user that has logged in
     * @param messageContainer -- This will have ListFileRequestMessageDO in it and this method will replace that with
     * a ListFileResponseMessageDO.
     */
    public void handleListFileRequest(FileService fileService, UserTokenDO userToken, MessageContainerDO messageContainer);
}
