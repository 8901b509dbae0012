// Stand-in for the host desktop's file service API (com.mathworks.fileserviceapi): a plain data object.
package com.mathworks.fileserviceapi;

import java.io.Serializable;

public class FileVersionAttributesDO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String versionNumber;

    public String getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }
}
