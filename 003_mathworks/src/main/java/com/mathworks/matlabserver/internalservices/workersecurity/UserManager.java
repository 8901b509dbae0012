package com.mathworks.matlabserver.internalservices.workersecurity;

import com.mathworks.matlabserver.internalservices.entitledproducts.EntitledProductsDO;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;

/**
 * The user specific data - such as the user home path - that needs to be
 * shared across different services is stored and retrieved through this
 * singleton.
 *
 */
public interface UserManager {
    /**
     * The fully qualified interface name is the service id, so renaming or moving this interface
     * changes the id. Any code that registers or looks up the service under it has to follow.
     */
    String SERVICE_ID = UserManager.class.getName();

    /**
     * Sets the user home directory to the specified path 
     * 
     * @param userHomeDir The path to the user's home directory
     */
    void setUserHomeDir(String userHomeDir);


    /**
     * Gets the user home directory from data shared between services.
     * 
     * @return The path to the user's home directory
     */
    String getUserHomeDir();
    
    /**
     * Gets the user token
     * 
     * @return - UserTokenDO user token
     */
    UserTokenDO getUserToken();
    
    /**
     * Sets the user token 
     * 
     * @param userToken
     */
    void setUserToken(UserTokenDO userToken);
    
    /**
     * Gets the entitlement products information.
     * 
     * @return - EntitlementProductsDO entitled products
     */
    EntitledProductsDO getEntitledProducts();
    
    /**
     * Sets the entitlement information.
     * 
     * @param entitledProducts
     */
    void setEntitledProducts(EntitledProductsDO entitledProducts);
}
