package com.mathworks.matlabserver.internalservices.client;

import com.mathworks.matlabserver.internalservices.message.AbstractMessageDO;
import com.mathworks.matlabserver.msscommon.annotations.ExposeClass;

import java.util.HashMap;
import java.util.Map;

/**
 * ClientTypeRequestMessageDO is used to exchange a Map containing client type data.
 */
@ExposeClass (requiresAuthentication = false)
public final class ClientTypeRequestMessageDO
        extends AbstractMessageDO {

    private static final long serialVersionUID = 1L;

    public static final String CLIENT_TYPE_KEY = "type";
    public static final String CLIENT_BROWSER_KEY = "browser";
    public static final String CLIENT_BROWSER_VER_KEY = "browser_ver";
    public static final String CLIENT_PLATFORM_KEY = "platform";
    public static final String CLIENT_DEVICE_KEY = "device";

    /*
     * client types
     */
    public static final String CLIENT_TYPE_VALUE_MOBILE = "mobile";
    public static final String CLIENT_TYPE_VALUE_MOTW = "motw";
    public static final String CLIENT_TYPE_VALUE_UPLOAD = "upload";
    public static final String CLIENT_TYPE_VALUE_MSS = "mss";
    public static final String CLIENT_TYPE_VALUE_TRAINING = "training";
    public static final String CLIENT_TYPE_VALUE_ACADEMY = "matlab-academy";
    public static final String CLIENT_TYPE_VALUE_DEFAULT = CLIENT_TYPE_VALUE_MOTW; // default client type is motw

    private Map<String, String> properties;

    // A new message always starts with the type key set to the default, so getType returns "motw"
    // until something else is stored.
    public ClientTypeRequestMessageDO() {
        initProperties();
    }

    public Map<String, String> getProperties() {
        return this.properties;
    }

    /**
     * Set the properties.
     *
     * @param p
     *            The properties to set.
     */
    public void setProperties( Map<String, String> p ) {
        // A null map is replaced by a fresh map that holds only the default type, so properties is
        // never null after this call.
        if (p == null) {
            initProperties();
        } else {
            // The caller's map is kept by reference, not copied, so later changes made through
            // either reference are shared.
            this.properties = p;
        }
    }

    /**
     * Get the property for the specified key.
     *
     * @param key
     *            The property key.
     * @return Return the property value. A blank string will be returned if no
     *         value can be found for the key.
     */
    public String get( String key ) {
        final String dflt = "";
        String val;

        // An exact key is looked up first, then its upper-case form. For example, get("type")
        // falls back to "TYPE". A null key skips the fallback.
        if (!properties.containsKey(key)) {
            if ((key != null) && properties.containsKey(key.toUpperCase())) {
                val = properties.get(key.toUpperCase());
            } else {
                return dflt;
            }
        } else {
            val = properties.get(key);
        }

        // A key that is present but mapped to null also yields the blank string, so get never
        // returns null.
        if (val == null) {
            return dflt;
        }

        return val;
    }

    /**
     * Set a key/value property.
     *
     * @param key
     *            The property key.
     * @param value
     *            The property value.
     */
    public String set( String key, String value ) {
        return properties.put(key, value);
    }

    /**
     * Get the client type defined, used to identify the client device.
     *
     * @return The client type.
     */
    public String getType() {
        return get(CLIENT_TYPE_KEY);
    }

    /**
     * Is this a mobile client?
     *
     * @return Return true if this is a mobile client, false otherwise.
     */
    public boolean isMobile() {
        // get never returns null, so these equalsIgnoreCase calls cannot throw, and "MOBILE" also
        // counts as mobile.
        return getType().equalsIgnoreCase(CLIENT_TYPE_VALUE_MOBILE);
    }

    /**
     * Is this a normal MOTW client?
     *
     * @return Return true if this is normal MOTW client, false otherwise.
     */
    public boolean isMotw() {
        return getType().equalsIgnoreCase(CLIENT_TYPE_VALUE_MOTW);
    }

    /**
     * Is this an upload client?
     *
     * @return Return true if this an upload client, false otherwise.
     */
    public boolean isUpload() {
        return getType().equalsIgnoreCase(CLIENT_TYPE_VALUE_UPLOAD);
    }

    public boolean isMss() { return getType().equalsIgnoreCase(CLIENT_TYPE_VALUE_MSS); }

    // Both "training" and "matlab-academy" count as training clients.
    public boolean isTraining(){ return getType().equalsIgnoreCase(CLIENT_TYPE_VALUE_TRAINING) ||
            getType().equalsIgnoreCase(CLIENT_TYPE_VALUE_ACADEMY);
    }

    public boolean hasSameType( ClientTypeRequestMessageDO clientTypeRequest ) {

        if (clientTypeRequest == null) {
            return false;
        }

        String thisType = getType();
        String thatType = clientTypeRequest.getType();

        // Unlike the is* checks, this comparison is case-sensitive, so "Mobile" and "mobile" are
        // different types.
        return (thisType != null ? thisType.equals(thatType) : (thatType == null));
    }

    @Override
    public boolean equals( Object o ) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }

        ClientTypeRequestMessageDO that = (ClientTypeRequestMessageDO) o;

        // Equality covers the whole map, so messages whose browser or device entries differ are
        // unequal even when hasSameType is true.
        if (properties != null ? !properties.equals(that.properties) : that.properties != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return properties != null ? properties.hashCode() : 0;
    }

    private void initProperties() {

        properties = new HashMap<String, String>();
        properties.put(CLIENT_TYPE_KEY, CLIENT_TYPE_VALUE_DEFAULT);
    }
}
