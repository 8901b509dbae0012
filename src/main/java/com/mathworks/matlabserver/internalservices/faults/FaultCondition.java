/*
 * Holds one fault as a string ID plus an array of string parameters, with predefined ID values for
 * folder, file and current-folder problems. Both fields are mutable through setters, and neither
 * the constructor nor the setters check for null or copy the array.
 */
package com.mathworks.matlabserver.internalservices.faults;

import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.io.Serializable;

/**
 * FaultCondition describes a problem found in any of the components, as an informative message that includes
 * an ID and parameters to be consumed by the client.
 */
@ExposeClass
public class FaultCondition implements Serializable {

    private static final long serialVersionUID = 1L;

    //standard fault IDs
    public static final String FOLDER_NOT_SPECIFIED = "FolderNotSpecified";
    public static final String FOLDER_ACCESS_DENIED = "FolderAccessDenied";
    public static final String FILE_NOT_FOUND = "FileNotFound";
    public static final String FILE_EXISTS = "FileAlreadyExists";
    public static final String FILE_NOT_AUTHORIZED = "AccessDeniedFault";
    public static final String FILE_IO_GENERIC = "FileGeneralFault";
    public static final String FILE_NAME_NOT_SUPPORTED = "InvalidFilename";
    public static final String CWD_NOT_ALLOWED = "NotAllowedCurrentFolder";
    public static final String CWD_NOT_EXISTING = "NotExistingCurrentFolder";
    public static final String FILE_ENCODING_NOT_SUPPORTED = "FileEncodingNotSupported";
    public static final String FILE_ACCESS_DENIED = "AccessDeniedException";
    public static final String FOLDER_NOT_EMPTY = "DirectoryNotEmpty";
    public static final String NOT_A_FOLDER = "IsNotFolder";

    /**
     * No equals or hashCode is defined, so two conditions with the same ID and parameters compare
     * equal only if they are the same object.
     */
    private String faultId;

    //parameters of the fault
    private String[] faultInfo;

    /**
     * Accepts any ID, not only the constants above; faultInfo is kept as the same array, so later
     * changes the caller makes to it show through getFaultInfo.
     */
    public FaultCondition(String faultId, String[] faultInfo) {
        this.faultId = faultId;
        this.faultInfo = faultInfo;
    }

    public String getFaultId() {
        return faultId;
    }

    public void setFaultId(String faultId) {
        this.faultId = faultId;
    }

    public String[] getFaultInfo() {
        return faultInfo;
    }

    public void setFaultInfo(String[] faultInfo) {
        this.faultInfo = faultInfo;
    }
}
