package com.mathworks.matlabserver.internalservices.security;

import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.io.Serializable;

/**
 * The user file system information of a user: the user's name and home folder.
 */
@ExposeClass
public class UFSUserInfoDO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userName;
    private String homeDirectory;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHomeDirectory() {
        return homeDirectory;
    }

    public void setHomeDirectory(String homeDirectory) {
        this.homeDirectory = homeDirectory;
    }
}
