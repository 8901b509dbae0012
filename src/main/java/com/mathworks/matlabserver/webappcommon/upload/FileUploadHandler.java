/*
 * Takes a multipart HTTP upload, turns each file part that has bytes into a base64 FileDO under a
 * destination folder and sends all of them as one batch of create-file requests through the
 * subclass's sendMessages. Subclasses supply authorization, user info, choice and validation of
 * the destination, message transport and a completion hook. An authorized request always gets
 * status 200 and a small HTML page that posts "SUCCESS" or "FAILURE" to the parent window. An
 * unauthorized request gets status 401 and no page. Temporary upload items are deleted in every
 * authorized case.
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
 * Handles multipart file uploads and stores the uploaded files in a destination
 * folder through create-file messages.
 */
public abstract class FileUploadHandler {

    private static final Logger logger = Logger.getLogger(FileUploadHandler.class.getName());
    /**
     * A single encoder is shared by all uploads; it turns a FileInfoDO and raw bytes into a
     * FileDO.
     */
    private final Base64Decorator encoder = new Base64Decorator();
    /**
     * Passed to setFileSizeMax, so it limits each uploaded file, not the request as a whole.
     */
    private final long maxUploadSize;

    /** Create instance with max upload size in bytes */
    public FileUploadHandler(long maxUploadSizeInBytes) {
        this.maxUploadSize = maxUploadSizeInBytes;
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        // Authorization is checked before the request body is parsed.
        if (!isAuthorized()) {
            logger.info("upload request not authorized");
            response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
        } else {
            handleUpload(request, response);
        }
    }

    void handleUpload(HttpServletRequest request, HttpServletResponse response) throws IOException {
        // The writer is obtained before the try block so that the finally block can still write
        // the result page when parsing or saving throws.
        PrintWriter responseWriter = response.getWriter();
        boolean saved=false;
        // Declared outside the try block so that the finally block can delete the temporary items.
        Collection fileItems = null;
        try {
            fileItems = getFileItems(request);
            UserInfoDO userInfo = getUserInfo();
            String userId = userInfo.getUserId();
            String destination = getTargetDirectory(request);

            // An invalid destination only logs a warning; saved stays false and the failure page
            // is sent.
            if (fileItems == null || !isValidDestination(destination, userId)) {
                logger.warning("Invalid request: " + fileItems + ", " + destination + ", " + userId);
            } else {
                // Parts with no bytes are dropped, so if every part was empty, an empty batch is
                // still sent to saveFiles.
                Collection fileDOs = toFileDOs(destination, fileItems);
                saved = saveFiles(userInfo.getUserToken(), fileDOs);
                if (saved) {
                    // The completion hook runs only after every create request has come back
                    // without faults.
                    onUploadComplete();
                }
            }
        } catch (Exception e) {
            // Any exception, including a size-limit error from parsing, is only logged, and the
            // client gets the failure page.
            logger.warning(e.getMessage());
        } finally {
            response.setContentType("text/html");
            // The status is 200 even on failure; the result is carried in the page body.
            response.setStatus(HttpServletResponse.SC_OK);
            responseWriter.println(saved ? successPage() : failurePage());
            responseWriter.close();
            if (fileItems != null) {
                for (FileItem item : (Collection<FileItem>) fileItems) {
                    item.delete();
                }
            }
        }
    }

    /**
     * Returns true only if there are at least as many create responses as files and none of them
     * has faults; for example, 3 files with 2 responses gives false.
     */
    boolean saveFiles(UserTokenDO userTokenDo, Collection fileDOs) {
        assert fileDOs != null;
        boolean result = false;
        MessageContainerDO messages = new MessageContainerDO();
        for (FileDO file : (Collection<FileDO>) fileDOs) {
            CreateFileRequestMessageDO createRequest = new CreateFileRequestMessageDO();
            createRequest.setFile(file);
            // An existing file at the same path is updated in place, not reported as a conflict.
            createRequest.setUpdateIfExists(true);
            messages.addMessage(CreateFileRequestMessageDO.class, createRequest);
        }
        // All create requests go out in one container, in a single sendMessages call.
        MessageContainerDO responses = sendMessages(userTokenDo, messages);
        List<CreateFileResponseMessageDO> createFileResponses = responses.getMessages(CreateFileResponseMessageDO.class);

        // The check uses "<", so extra responses are accepted; the responses are not matched to
        // files one by one.
        if (createFileResponses == null|| createFileResponses.size() < fileDOs.size()) {
            logger.warning("Missing create file response");
        } else {
            result = true;
            for (CreateFileResponseMessageDO createResponse : createFileResponses ) {
                if ( ! createResponse.getMessageFaults().isEmpty()) {
                    logger.warning("Create file has faults: " + createResponse.getMessageFaults());
                    // The loop keeps going after a fault so that every faulted response is logged.
                    result = false;
                }
            }
        }
        return result;
    }

    Collection toFileDOs(String destination, Collection fileItems) {
        Collection fileDOs = new ArrayList();
        for (FileItem item : (Collection<FileItem>) fileItems) {
            FileDO fileDO = toFileDO(destination, item);
            if (fileDO != null) {
                fileDOs.add(fileDO);
            }
        }
        return fileDOs;
    }

    /**
     * Returns null when the part has no bytes, and toFileDOs skips it.
     */
    FileDO toFileDO(String destination, FileItem item) {
        FileDO fileData = null;
        // The client's path is reduced to its last segment and trimmed; for example, the name
        // "C:\tmp\a.m " with destination "/home/u" gives "/home/u/a.m".
        String name = baseName(item.getName());
        byte[] content = item.get();
        if (content != null && content.length > 0) {
            FileInfoDO fileInfo = new FileInfoDO(destination + "/" + name);
            // Marks the content as base64-encoded, matching what the encoder produces.
            fileInfo.setType("base64");
            fileData = encoder.encode(fileInfo, content);
        } else {
            logger.warning("No bytes in uploaded file");
        }
        return fileData;
    }

    String baseName(String fileName) {
        return FilenameUtils.getName(fileName).trim();
    }

    Collection getFileItems(HttpServletRequest request) throws FileUploadException {
        Collection result = new LinkedList();
        // parseRequest throws a FileUploadException when a file exceeds maxUploadSize;
        // handleUpload catches it.
        List items = createFileUpload().parseRequest(request);
        for (FileItem item : (List<FileItem>)items) {
            // Plain form fields have no file name, so their items are deleted at once and are not
            // uploaded.
            if (item.getName() != null) {
                result.add(item);
            } else {
                item.delete();
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    protected ServletFileUpload createFileUpload() {
        // DiskFileItemFactory keeps small items in memory and writes larger ones to temporary
        // files, which item.delete removes.
        ServletFileUpload upload = new ServletFileUpload(new DiskFileItemFactory());
        upload.setFileSizeMax(maxUploadSize);
        return upload;
    }

    String successPage() {
        String template=
            "<html>\n" +
            "<head>     \n" +
            "<script>   \n" +
            "parent.postMessage($TOKEN,\"*\");      \n" +
            "</script>  \n" +
            "</head>    \n" +
            "<body>     \n" +
            "</body>    \n" +
            "</html>";
        // The token becomes the JavaScript string literal "SUCCESS", which the page posts to the
        // parent window so the embedding frame learns the result.
        return template.replace("$TOKEN","\"SUCCESS\"");
    }

    String failurePage() {
        String template=
            "<html>\n" +
            "<head>     \n" +
            "<script>   \n" +
            "parent.postMessage($TOKEN,\"*\");      \n" +
            "</script>  \n" +
            "</head>    \n" +
            "<body>     \n" +
            "</body>    \n" +
            "</html>";
        // Same page as successPage, but it posts the string literal "FAILURE".
        return template.replace("$TOKEN","\"FAILURE\"");
    }

    /**
     * The returned folder is joined with "/" and each file's base name to build the target path.
     */
    protected abstract String getTargetDirectory(HttpServletRequest request);

    /**
     * Returning false means nothing is sent and the failure page is returned.
     */
    protected abstract boolean isValidDestination(String destination, String userId);

    /**
     * Returning false gives a 401 reply with no page.
     */
    protected abstract boolean isAuthorized();

    /**
     * Called only after saveFiles reports success.
     */
    protected abstract void onUploadComplete();

    /**
     * The user id is used to validate the destination, and the user token is passed on to
     * sendMessages.
     */
    protected abstract UserInfoDO getUserInfo();

    /**
     * Expected to return a non-null container holding one CreateFileResponseMessageDO for each
     * request sent.
     */
    protected abstract MessageContainerDO sendMessages(UserTokenDO userTokenDo, MessageContainerDO messages);
}
