// Stand-in for the host desktop's object bridge (com.mathworks.jmi.bean): a handle to an object
// that lives in the host, with named properties. The plain host deletes no objects, so a handle
// stays valid.
package com.mathworks.jmi.bean;

import java.util.HashMap;
import java.util.Map;

public class UDDObject {

    private final Map<String, Object> properties;

    public UDDObject(Map<String, Object> properties) {
        this.properties = new HashMap<String, Object>(properties);
    }

    public boolean isValid() {
        return true;
    }

    public Object getPropertyValue(String name) {
        return properties.get(name);
    }
}
