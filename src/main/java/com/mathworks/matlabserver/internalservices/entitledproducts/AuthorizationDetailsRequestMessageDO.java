/*
 * Request message that carries a map of string authorization properties. The constructor swaps a
 * null argument for an empty HashMap, so the field is never null after construction and callers
 * can read the map without a null check. Equality, hash and toString all come from that one map.
 */
package com.mathworks.matlabserver.internalservices.entitledproducts;

import com.mathworks.matlabserver.internalservices.message.AbstractMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.util.HashMap;
import java.util.Map;

/**
 * The annotation sets requiresAuthentication to false here, unlike the plain ExposeClass on the
 * other messages.
 */
@ExposeClass(requiresAuthentication = false)
public class AuthorizationDetailsRequestMessageDO extends AbstractMessageDO {
    private static final long serialVersionUID = 1L;
    private final Map<String, String> authorizationProperties;

    public static final String REQUEST_ATTRIBUTE = "authorizationAttribute";


    /**
     * A non-null map is kept as the same object, not copied, so the caller and this request share
     * it and later edits by either side are seen by both.
     */
    public AuthorizationDetailsRequestMessageDO(Map<String, String> authorizationProperties) {

        if(null==authorizationProperties){
            authorizationProperties = new HashMap<String, String>();
        }

        this.authorizationProperties = authorizationProperties;
    }

    public Map<String, String> getAuthorizationProperties() {
        return this.authorizationProperties;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof, so a subclass instance can equal this one when their maps are equal.
        if (!(o instanceof AuthorizationDetailsRequestMessageDO)) return false;

        AuthorizationDetailsRequestMessageDO that = (AuthorizationDetailsRequestMessageDO) o;

        if (authorizationProperties != null ? !authorizationProperties.equals(that.authorizationProperties) : that.authorizationProperties != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        return authorizationProperties != null ? authorizationProperties.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Prints the map through its own toString, e.g.
        // AuthorizationDetailsRequestMessageDO{authorizationProperties={}} for an empty map.
        return "AuthorizationDetailsRequestMessageDO{" +
                "authorizationProperties=" + authorizationProperties +
                '}';
    }
}
