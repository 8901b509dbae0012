/*
 * Keeps one client's session state in four plain fields, each read and replaced through paired
 * getters and setters with no checks or synchronization.
 */
package com.mathworks.matlabserver.internalservices.workersecurity.impl;

import com.mathworks.matlabserver.internalservices.entitledproducts.EntitledProductsDO;
import com.mathworks.matlabserver.internalservices.workersecurity.UserManager;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;

import java.util.HashMap;
import java.util.Map;

public class UserManagerImpl implements UserManager {
    /**
     * The home directory is the current working directory until setUserHomeDir is called.
     */
    private String userHomeDir = "."; //NON-NLS
    /**
     * Stays null until setUserToken runs, so getUserToken returns null before then.
     */
    private UserTokenDO userToken;
    private EntitledProductsDO entitledProducts;
    /**
     * Starts as an empty map so getClientTypeProperties never returns null before a setter call;
     * the setter then stores the caller's map reference itself instead of copying its entries.
     */
    private Map<String,String> clientTypeProperties = new HashMap<String,String>();

    @Override
    public String getUserHomeDir() {
        return this.userHomeDir;
    }
    
    @Override
    public void setUserHomeDir(String userHomePath) {
        this.userHomeDir = userHomePath;
    }
    
    @Override
    public UserTokenDO getUserToken() {
        return this.userToken;
    }
    
    @Override
    public void setUserToken(UserTokenDO token) {
        this.userToken = token;
    }

    @Override
    public EntitledProductsDO getEntitledProducts() {
        return entitledProducts;
    }

    @Override
    public void setEntitledProducts(final EntitledProductsDO entitledProducts) {
        this.entitledProducts = entitledProducts;
    }

    @Override
    public Map<String, String> getClientTypeProperties() {
        return this.clientTypeProperties;
    }

    @Override
    public void setClientTypeProperties(final Map<String, String> wpCtp) {
        this.clientTypeProperties=wpCtp;
    }
}
