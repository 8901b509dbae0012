package com.mathworks.matlabserver.fileservices.decorator;

import com.mathworks.fileserviceapi.FileDO;
import com.mathworks.fileserviceapi.FileInfoDO;
import com.mathworks.matlabserver.internalservices.faults.MLSException;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.binary.Base64;

/**
 * Turns the text content that clients send and receive into the bytes of the file, and back. A
 * file whose info has the type "base64" carries its bytes Base64 encoded; any other file carries
 * them as UTF-8 text.
 */
public class Base64Decorator extends FileServiceAbstractDecorator {

    public static final String BASE64_TYPE = "base64";

    /**
     * @return a file with the given info whose content is the Base64 encoding of data
     */
    public FileDO encode(FileInfoDO fileInfo, byte[] data) {
        FileDO file = new FileDO(fileInfo);
        file.setContent(Base64.encodeBase64String(data));
        return file;
    }

    @Override
    public FileInfoDO create(UserTokenDO userToken, FileDO file) throws MLSException {
        return super.create(userToken, decode(file));
    }

    @Override
    public FileInfoDO update(UserTokenDO userToken, FileDO file) throws MLSException {
        return super.update(userToken, decode(file));
    }

    @Override
    public FileDO read(UserTokenDO userToken, FileInfoDO fileInfo) throws MLSException {
        boolean base64 = isBase64(fileInfo);
        return encode(super.read(userToken, fileInfo), base64);
    }

    @Override
    public FileDO open(UserTokenDO userToken, FileInfoDO fileInfo) throws MLSException {
        boolean base64 = isBase64(fileInfo);
        return encode(super.open(userToken, fileInfo), base64);
    }

    private static boolean isBase64(FileInfoDO fileInfo) {
        return fileInfo != null && BASE64_TYPE.equals(fileInfo.getType());
    }

    /** Sets the file's bytes from a Base64 content; other content is written as its text. */
    private static FileDO decode(FileDO file) {
        if (file.getContent() != null && isBase64(file.getFileInfo())) {
            file.setData(Base64.decodeBase64(file.getContent()));
        } else if (file.getContent() != null) {
            file.setData(file.getContent().getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    private static FileDO encode(FileDO file, boolean base64) {
        byte[] data = file.getData() == null ? new byte[0] : file.getData();
        if (base64) {
            file.setContent(Base64.encodeBase64String(data));
            file.getFileInfo().setType(BASE64_TYPE);
        } else {
            file.setContent(new String(data, StandardCharsets.UTF_8));
        }
        return file;
    }
}
