/*
 * Bundles four values into a message: a start path, a user token, UFS user info and entitled
 * products. Each is set separately through setters after the no-argument constructor, and any of
 * them may be left null. Equality and hashing cover all four fields, treating two nulls as equal,
 * and ignore anything held in the superclass.
 */
package com.mathworks.matlabserver.internalservices.lifecycle;

import com.mathworks.matlabserver.internalservices.entitledproducts.EntitledProductsDO;
import com.mathworks.matlabserver.internalservices.message.AbstractMessageDO;
import com.mathworks.matlabserver.internalservices.security.UFSUserInfoDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;
import com.mathworks.matlabserver.msscommon.security.UserTokenDO;

@ExposeClass
public class PrepWorkerLoginRequestMessageDO extends AbstractMessageDO
{
    private static final long serialVersionUID = 1L;

    private String startPath;

    private UserTokenDO userToken;

    private UFSUserInfoDO ufsUserInfo;

    private EntitledProductsDO entitledProducts;

    /**
     * Creates an empty message; all four fields start as null until their setters are called.
     */
    public PrepWorkerLoginRequestMessageDO(){}

    public String getStartPath()
    {
        return startPath;
    }

    public void setStartPath( String startPath )
    {
        this.startPath = startPath;
    }

    public UFSUserInfoDO getUfsUserInfo()
    {
        return ufsUserInfo;
    }

    public void setUfsUserInfo( UFSUserInfoDO ufsUserInfo )
    {
        this.ufsUserInfo = ufsUserInfo;
    }

    public UserTokenDO getUserToken()
    {
        return userToken;
    }

    public void setUserToken( UserTokenDO userToken )
    {
        this.userToken = userToken;
    }

    public EntitledProductsDO getEntitledProducts() {
        return entitledProducts;
    }

    public void setEntitledProducts( EntitledProductsDO entitledProducts) {
        this.entitledProducts = entitledProducts;
    }

    @Override
    public boolean equals( Object o ) {
        if ( this == o ) return true;
        // Unlike the share messages, this check uses instanceof, so a subclass instance with the
        // same four fields compares equal to this one. It also returns false for null without a
        // separate check.
        if ( !( o instanceof PrepWorkerLoginRequestMessageDO ) ) return false;

        PrepWorkerLoginRequestMessageDO that = ( PrepWorkerLoginRequestMessageDO ) o;

        // Each field follows the same null-safe pattern: it matches when both values are null, or
        // when the field is non-null and its equals returns true.
        if ( startPath != null ? !startPath.equals( that.startPath ) : that.startPath != null ) return false;
        if ( ufsUserInfo != null ? !ufsUserInfo.equals( that.ufsUserInfo ) : that.ufsUserInfo != null )
            return false;
        if ( userToken != null ? !userToken.equals( that.userToken ) : that.userToken != null ) return false;
        if ( entitledProducts != null ? !entitledProducts.equals( that.entitledProducts ) : that.entitledProducts != null ) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the fields with the 31 multiplier, counting null as 0. The order here differs
        // from equals, but the same fields are covered, so equal objects still hash alike. For
        // example, with only startPath set and a hash of 1, the result is 1, then 31, 961 and
        // 29791.
        int result = startPath != null ? startPath.hashCode() : 0;
        result = 31 * result + ( userToken != null ? userToken.hashCode() : 0 );
        result = 31 * result + ( ufsUserInfo != null ? ufsUserInfo.hashCode() : 0 );
        result = 31 * result + ( entitledProducts != null ? entitledProducts.hashCode() : 0 );
        return result;
    }
}
