/*
 * Accepts a multipart HTTP upload and turns each non-empty file part into a Base64-encoded FileDO
 * under a target directory. Through a subclass, it sends one create-file request per file. doPost
 * checks isAuthorized; handleUpload then parses the parts, asks the subclass for the user and
 * target directory, and encodes, sends and checks the responses. Once past authorization, a normal
 * return writes HTTP 200 with a small HTML page whose script posts SUCCESS or FAILURE to the
 * parent window, and the temporary parsed items are deleted.
 */
package com.mathworks.matlabserver.webappcommon.upload;

import com.mathworks.fileserviceapi.FileDO;
import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.fileservices.decorator.Base64Decorator;
import com.mathworks.matlabserver.internalservices.file.CreateFileRequestMessageDO;
import com.mathworks.matlabserver.internalservices.file.CreateFileResponseMessageDO;
import com.mathworks.matlabserver.internalservices.security.UserInfoDO;
import com.mathworks.matlabserver.msscommon.common.MessageContainerDO;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.FilenameUtils;

/**
 * Abstract base class for file upload.
 */
public abstract class AbstractUploadHandler {
    
    private static final Logger logger = Logger.getLogger(AbstractUploadHandler.class.getName());

    private final Base64Decorator encoder = new Base64Decorator();
    /**
     * Per-file byte limit given to ServletFileUpload; a larger part makes parseRequest throw,
     * which handleUpload turns into the failure page.
     */
    private final long maxFileSize;

    public AbstractUploadHandler(final long maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    public void doPost(final HttpServletRequest request, final HttpServletResponse response) throws IOException {
        // Check if the request is authorized
        if (!isAuthorized()) {
            logger.info("upload request not authorized");
            // An unauthorized request gets only a 401 status and no body, unlike handleUpload,
            // which answers 200 with a page.
            response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
        } else { // If authorized,  Process the request 
            handleUpload(request, response);
        }
    }

    void handleUpload(final HttpServletRequest request, final HttpServletResponse response) throws IOException {

        PrintWriter writer = response.getWriter();
        // Stays false unless createFiles returns true, so any exception or rejected check produces
        // the failure page.
        Boolean isSuccess = false;
        // Declared outside the try so the finally block can delete the temporary items even when a
        // later step throws.
        Collection<FileItem> fileItems = null;

        try {
            fileItems = getFileItems(request);
            UserInfoDO userInfo = getUserInfo();
            String userId = userInfo.getUserId();

            String targetDir = getTargetDirectory(request);

            // If request params are valid, proceed with file upload . Else Exit
            if ((fileItems == null) || !isTargetAllowed(targetDir, userId)) {
                // A rejected target sends nothing, and the failure page follows.
                logger.warning("Invalid request: " + fileItems + ", " + targetDir + ", " + userId);
            } else {
                Collection<FileDO> files = encodeItems(targetDir, fileItems); // Encode file content
                isSuccess = createFiles(userInfo.getUserToken(), files); // Create the encoded file

                if (isSuccess) {
                    onUploadComplete();
                }
            }
        } catch (Exception ex) {
            logger.warning(ex.getMessage());
        } finally {
            // The outcome is carried only by the posted token; the HTTP status is 200 for success
            // and failure alike.
            response.setContentType("text/html");
            response.setStatus(HttpServletResponse.SC_OK);
            writer.println(isSuccess ? successPage() : failurePage());
            writer.close();
            if (fileItems != null) {
                // Removes any disk-backed temporary storage the parser created for each kept file
                // part.
                for (FileItem item : fileItems) {
                    item.delete();
                }
            }
        }
    }

    /**
     * Batches one CreateFileRequestMessageDO per file into a single container. It succeeds only
     * when at least as many responses as files come back and none has faults. Example: 3 files and
     * 2 responses give false, and 3 responses with one faulted also give false. An empty
     * collection with an empty, non-null response list gives true.
     */
    boolean createFiles(final UserTokenDO token, final Collection<FileDO> files) {
        assert files != null;
        boolean result = false;
        CreateFileRequestMessageDO createRequest;
        MessageContainerDO requests = new MessageContainerDO();

        //Iterate through each file and prepare the create file request. 
        for (FileDO file : files) {
            createRequest = new CreateFileRequestMessageDO();
            createRequest.setFile(file);
            createRequest.setUpdateIfExists(true); // overwrite the file, if it exists
            requests.addMessage(CreateFileRequestMessageDO.class, createRequest);
        }

        // Send all the requests and check the response
        MessageContainerDO responses = sendMessages(token, requests);
        List<CreateFileResponseMessageDO> responseList
                = responses.getMessages(CreateFileResponseMessageDO.class);

        if ((responseList == null) || (responseList.size() < files.size())) {
            logger.warning("Missing create file response");
        } else {
            // Check for faults in the response message . 
            result = true;
            for (CreateFileResponseMessageDO response : responseList) {
                if (!response.getMessageFaults().isEmpty()) {
                    logger.warning("Create file has faults: " + response.getMessageFaults());
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * 
     * @param targetDir  Target Directory to which the file has to be saved - received from the client
     * @param fileItems List of file items
     * @return Returns Collection of files encoded using Base64 Decorator. 
     */
    Collection<FileDO> encodeItems(final String targetDir, final Collection<FileItem> fileItems) {

        // encodeItem returns null for empty content and such items are dropped, so the result can
        // be smaller than the input.
        Collection<FileDO> fileDOs = new ArrayList<>();
        for (FileItem fileItem : fileItems) {
            FileDO fileDO = encodeItem(targetDir, fileItem);
            if (fileDO != null) {
                fileDOs.add(fileDO);
            }
        }
        return fileDOs;
    }

    FileDO encodeItem(String targetDir, FileItem fileItem) {
        FileDO fileDO = null;
        //  Sanitize the filename 
        String fileName = sanitizeFileName(fileItem.getName());
        byte[] uploadBytes = fileItem.get();

        // Check if the content of file is not empty
        if ((uploadBytes != null) && (uploadBytes.length > 0)) {
            // Only the sanitized base name is joined to the directory; for example, targetDir
            // "/home/u" and upload name "C:\docs\a.m " give "/home/u/a.m".
            FileInfoDO fileInfo = new FileInfoDO(targetDir + "/" + fileName);
            fileInfo.setType("base64");
            fileDO = encoder.encode(fileInfo, uploadBytes);
        } else {
            logger.warning("No bytes in uploaded file");
        }
        return fileDO;
    }

    /** 
     * Extract only filename from any prepended absolute path
     */
    String sanitizeFileName(final String filename) {

        // FilenameUtils.getName drops everything up to the last / or \, and trim removes
        // surrounding whitespace.
        return FilenameUtils.getName(filename).trim();
    }

    Collection<FileItem> getFileItems(final HttpServletRequest request) throws FileUploadException {

        Collection<FileItem> fileItems = new LinkedList<>();
        ServletFileUpload upload = createFileUpload();

        // Iterate through all the files in request and store them in a list. 
        for (FileItem item : upload.parseRequest(request)) {
            // Commons FileUpload gives regular form fields a null name; those are deleted at once
            // and only file parts are kept.
            if (item.getName() != null) {
                fileItems.add(item);
            } else {
                item.delete();
            }
        }
        return fileItems;
    }

    /**
     * Protected so subclasses can change the parser setup; the default stores items through a
     * DiskFileItemFactory.
     */
    protected ServletFileUpload createFileUpload() {

        ServletFileUpload upload = new ServletFileUpload(new DiskFileItemFactory());
        upload.setFileSizeMax(maxFileSize);
        return upload;
    }

    String successPage() {
        // $TOKEN becomes a quoted JavaScript string literal, giving
        // parent.postMessage("SUCCESS","*") in the page.
        return _TOKEN_PAGE.replace("$TOKEN", _SUCCESS_TOKEN);
    }

    String failurePage() {
        return _TOKEN_PAGE.replace("$TOKEN", _FAILURE_TOKEN);
    }

    /**
     * Checked by doPost before any request parsing.
     */
    protected abstract boolean isAuthorized();

    /**
     * Called only after createFiles reports that every file was created without faults.
     */
    protected abstract void onUploadComplete();

    /**
     * Supplies the user id for isTargetAllowed and the token for sendMessages; a thrown exception
     * ends in the failure page.
     */
    protected abstract UserInfoDO getUserInfo();

    /**
     * Needs to return a non-null container with one CreateFileResponseMessageDO per request; fewer
     * responses count as failure.
     */
    protected abstract MessageContainerDO sendMessages(UserTokenDO tokenDO, MessageContainerDO container);

    /**
     * The returned directory becomes the prefix of every file path built in encodeItem.
     */
    protected abstract String getTargetDirectory(HttpServletRequest request);

    protected abstract boolean isTargetAllowed(String target, String user);
    // Posts a message back to the client indicating success or failure

    static final String _SUCCESS_TOKEN = "\"SUCCESS\"";
    static final String _FAILURE_TOKEN = "\"FAILURE\"";

    /**
     * The "*" target origin lets the parent window receive the message whatever its origin.
     */
    static final String _TOKEN_PAGE
            = "<html>\n<head>     \n<script>   \nparent.postMessage($TOKEN,\"*\");      \n</script>  \n</head>    \n<body>     \n</body>    \n</html>";
}
