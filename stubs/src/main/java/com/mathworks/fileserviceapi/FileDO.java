// Stand-in for the host desktop's file service API (com.mathworks.fileserviceapi): a plain data object.
package com.mathworks.fileserviceapi;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * A file with its content, as text or as bytes.
 */
public class FileDO implements Serializable {

    private static final long serialVersionUID = 1L;

    private FileInfoDO fileInfo;
    private String content;
    private byte[] data;

    public FileDO() {
    }

    public FileDO(FileInfoDO fileInfo) {
        this.fileInfo = fileInfo;
    }

    public FileInfoDO getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(FileInfoDO fileInfo) {
        this.fileInfo = fileInfo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** The content as bytes: the bytes given, else the text's UTF-8 bytes (none for a file without content). */
    public byte[] getData() {
        if (data != null) {
            return data;
        }
        return content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8);
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
