package com.mathworks.matlabserver.internalservices.workersecurity;

import com.mathworks.matlabserver.internalservices.entitledproducts.EntitledProductsDO;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;

import java.util.Map;

public interface UserManager {
    
    /**
     * The ID is the fully qualified interface name, so moving or renaming the interface changes
     * it.
     */
    String SERVICE_ID = UserManager.class.getName(); //NON-NLS
    
    /**
     * Sets the User Home Directory.
     */
    void setUserHomeDir(String userHomePath);
    
    /**
     * Gets the User Home Directory.
     */
    String getUserHomeDir();
    
    /**
     * Gets the UserTokenDO of the client.
     */
    UserTokenDO getUserToken();
    
    /**
     * Sets the user token for the client.
     */
    void setUserToken(UserTokenDO token);
    
    
    /**
     * Gets the entitled products last stored with setEntitledProducts.
     */
    EntitledProductsDO getEntitledProducts();
    
    void setEntitledProducts(EntitledProductsDO entitledProducts);
    
    /**
     * Sets the client type properties.
     */
    void setClientTypeProperties(Map<String, String> wpCtp);
    
    /**
     * Returns a Map containing the client type properties.
     */
    Map<String, String> getClientTypeProperties();
}
