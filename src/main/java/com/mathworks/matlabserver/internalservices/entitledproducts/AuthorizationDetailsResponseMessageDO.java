/*
 * Response message holding a map from attribute names to collections of strings. The map is
 * created empty with the object and is final, so it is never null and is never replaced; callers
 * fill and read it through the getter, which hands out the live map rather than a copy. The four
 * public constants are string names in the response's attribute vocabulary, and equality and
 * hashing follow the map's contents.
 */
package com.mathworks.matlabserver.internalservices.entitledproducts;

import com.mathworks.matlabserver.internalservices.message.AbstractResponseMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.util.Collection;
import java.util.HashMap;

@ExposeClass
public class AuthorizationDetailsResponseMessageDO extends AbstractResponseMessageDO {
    private static final long serialVersionUID = 1L;

    /**
     * Plain string constants; nothing in this class puts them into the map itself.
     */
    public static final String ATTRIBUTE_AUTHORIZED_PRODUCT_IDS = "authorizedProductIds";
    public static final String ATTRIBUTE_AUTHORIZED_PRODUCT_BASECODES = "authorizedProductBaseCodes";
    public static final String ATTRIBUTE_lICENSED_AND_INSTALLED_PRODUCT_IDS = "licensedAndInstalledProductIds";
    public static final String ATTRIBUTE_lICENSED_AND_INSTALLED_PRODUCT_BASECODES = "licensedAndInstalledProductBaseCodes";

    private final HashMap<String, Collection<String>> authorizationProperties = new HashMap<String, Collection<String>>();

    /**
     * Returns the internal map itself, so puts made by the caller change this response directly.
     */
    public HashMap<String, Collection<String>> getAuthorizationProperties() {
        return this.authorizationProperties;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof, so a subclass instance with an equal map counts as equal.
        if (!(o instanceof AuthorizationDetailsResponseMessageDO)) return false;

        AuthorizationDetailsResponseMessageDO that = (AuthorizationDetailsResponseMessageDO) o;

        if (authorizationProperties != null ? !authorizationProperties.equals(that.authorizationProperties) : that.authorizationProperties != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // The hash follows the map contents, so it changes whenever entries are added after the
        // response is placed in a hash-based collection.
        return authorizationProperties != null ? authorizationProperties.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "AuthorizationDetailsResponseMessageDO{" +
                "authorizationProperties=" + authorizationProperties +
                '}';
    }
}
