/*
 * Adapts the shared upload handler to this server. Uploaded content goes as message containers to
 * the injected MessageService, the working directory reported is MATLAB's current folder, and
 * identity checks are answered with fixed values.
 */
package com.mathworks.matlabserver.connectorcommon.servlet;

import com.mathworks.jmi.MatlabPath;
import com.mathworks.matlabserver.internalservices.message.MessageService;
import com.mathworks.matlabserver.internalservices.security.UserInfoDO;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;
import com.mathworks.matlabserver.webappcommon.servlet.upload.AbstractUploadHandler;

import javax.servlet.http.HttpServletRequest;

public class UploadHandler extends AbstractUploadHandler {

    private final MessageService messageService;
    public UploadHandler(MessageService ms, long maxSize) {
        super(maxSize);
        this.messageService = ms;
    }

    @Override
    protected MessageContainerDO sendMessages(UserTokenDO utdo,MessageContainerDO request) {
        return messageService.sendMessages(utdo, request);
    }

    @Override
    protected void initialize() {
    }

    @Override
    protected UserInfoDO getUserInfo() {
        // Builds a new user object on every call, with the name and the token both set to "user1".
        UserInfoDO userInfo = new UserInfoDO();
        userInfo.setName("user1");
        userInfo.setUserToken(new UserTokenDO("user1"));
        return userInfo;
    }

    @Override
    protected boolean isAuthorized() {
        // Returns true for every request; checkCredentials likewise accepts any username and
        // password.
        return true;
    }

    @Override
    protected boolean checkCredentials(String username,String password) {
        return true;
    }

    @Override
    protected String getWorkingDirectory(HttpServletRequest request) {
        // Read again on each request, so a change of MATLAB's current folder applies to later
        // uploads.
        return MatlabPath.getCWD();
    }
}
