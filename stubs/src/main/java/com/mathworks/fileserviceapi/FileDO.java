// Stand-in for the host desktop's file service API (com.mathworks.fileserviceapi): a plain data object.
package com.mathworks.fileserviceapi;

import java.io.Serializable;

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

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
