// Stand-in for the host desktop's key bindings (com.mathworks.mwswing.binding): one named set of
// key bindings, such as "Windows" or "Emacs".
package com.mathworks.mwswing.binding;

public interface KeyBindingSet {

    String getID();
}
