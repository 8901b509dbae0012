// Stand-in for the host desktop's key bindings (com.mathworks.mwswing.binding): picks the key
// binding set that is in force.
package com.mathworks.mwswing.binding;

public interface KeyBindingManager {

    KeyBindingSet getCurrentKeyBindingSet();

    void setCurrentKeyBindingSet(String id);
}
