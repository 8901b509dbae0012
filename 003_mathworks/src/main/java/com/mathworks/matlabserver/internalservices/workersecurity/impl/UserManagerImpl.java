package com.mathworks.matlabserver.internalservices.workersecurity.impl;

import com.mathworks.matlabserver.internalservices.entitledproducts.EntitledProductsDO;
import com.mathworks.matlabserver.internalservices.workersecurity.UserManager;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;

public class UserManagerImpl implements UserManager {
    /**
     * Defaults to the current directory until a path is set. Setting null is accepted, and after
     * that the getter returns null, not ".".
     */
    private String userHomeDir = ".";
    /**
     * The token and the entitlements stay null until their setters run, so callers of the getters
     * must handle null.
     */
    private UserTokenDO userToken;
    private EntitledProductsDO entitledProducts;

    @Override
    public String getUserHomeDir() {
        return userHomeDir;
    }

    @Override
    public void setUserHomeDir(String userHomePath) {
        userHomeDir = userHomePath;
    }
    
    /**
     * Gets the user token
     * 
     * @return - UserTokenDO user token
     */
    @Override
    public UserTokenDO getUserToken() {
        return userToken;
    }
    
    /**
     * Sets the user token 
     * 
     * @param userToken
     */
    @Override
    public void setUserToken(UserTokenDO userToken) {
        this.userToken = userToken;
    }

    /**
     * Gets the entitlement products information.
     * 
     * @return - EntitlementProductsDO entitled products
     */
    @Override
    public EntitledProductsDO getEntitledProducts() {
        return this.entitledProducts;
    }
    
    /**
     * Sets the entitlement information.
     * 
     * @param entitledProducts
     */
    @Override
    public void setEntitledProducts(EntitledProductsDO entitledProducts) {
        this.entitledProducts = entitledProducts;
    }
}
