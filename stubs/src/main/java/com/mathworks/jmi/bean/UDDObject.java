// Stand-in for the host desktop's object bridge (com.mathworks.jmi.bean): a handle to an object
// that lives in the host, with named properties; it stays valid until the object is deleted.
package com.mathworks.jmi.bean;

import java.util.HashMap;
import java.util.Map;

public class UDDObject {

    private final Map<String, Object> properties;
    private volatile boolean valid = true;

    public UDDObject(Map<String, Object> properties) {
        this.properties = new HashMap<String, Object>(properties);
    }

    public boolean isValid() {
        return valid;
    }

    public void delete() {
        valid = false;
    }

    public Object getPropertyValue(String name) {
        return properties.get(name);
    }
}
