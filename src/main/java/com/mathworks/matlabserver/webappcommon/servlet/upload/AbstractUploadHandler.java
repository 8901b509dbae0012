package com.mathworks.matlabserver.webappcommon.servlet.upload;

import javax.servlet.http.HttpServletRequest;

/**
 * Upload handler of a servlet: the uploaded files are created in the working folder of the
 * request, through the create file messages of the webappcommon upload handler.
 */
public abstract class AbstractUploadHandler extends com.mathworks.matlabserver.webappcommon.upload.AbstractUploadHandler {

    public AbstractUploadHandler(final long maxFileSize) {
        super(maxFileSize);
        initialize();
    }

    protected abstract void initialize();

    protected abstract boolean checkCredentials(String username, String password);

    protected abstract String getWorkingDirectory(HttpServletRequest request);

    @Override
    protected String getTargetDirectory(final HttpServletRequest request) {
        return getWorkingDirectory(request);
    }

    /**
     * The working folder is the handler's own choice; the file service still refuses a folder
     * outside the user's files.
     */
    @Override
    protected boolean isTargetAllowed(final String target, final String user) {
        return true;
    }

    @Override
    protected void onUploadComplete() {
    }
}
