// Stand-in for the host desktop's file service API (com.mathworks.fileserviceapi): a plain data object.
package com.mathworks.fileserviceapi;

import java.io.Serializable;
import java.util.Date;

/**
 * A file or folder: the folder it stands in (location), its name and its attributes.
 */
public class FileInfoDO implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final String SEPARATOR = "/";

    private String location;
    private String name;
    private boolean directory;
    private boolean deleted;
    private long size;
    private Date modified;
    private Date created;
    private String type;
    private FilePermissionsDO filePermissions;
    private ShareAttributesDO shareAttributes;
    private FileVersionAttributesDO version;

    public FileInfoDO() {
    }

    /** Splits a full path after its last separator into location (which keeps it) and name. */
    public FileInfoDO(String path) {
        int index = path.lastIndexOf(SEPARATOR);
        this.location = path.substring(0, index + 1);
        this.name = path.substring(index + 1);
    }

    public FileInfoDO(String location, String name) {
        this.location = location;
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSeparator() {
        return SEPARATOR;
    }

    public boolean isDirectory() {
        return directory;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public Date getModified() {
        return modified;
    }

    public void setModified(Date modified) {
        this.modified = modified;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public FilePermissionsDO getFilePermissions() {
        return filePermissions;
    }

    public void setFilePermissions(FilePermissionsDO filePermissions) {
        this.filePermissions = filePermissions;
    }

    public ShareAttributesDO getShareAttributes() {
        return shareAttributes;
    }

    public void setShareAttributes(ShareAttributesDO shareAttributes) {
        this.shareAttributes = shareAttributes;
    }

    public FileVersionAttributesDO getVersion() {
        return version;
    }

    public void setVersion(FileVersionAttributesDO version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return location == null || location.endsWith(SEPARATOR) ? location + name : location + SEPARATOR + name;
    }
}
