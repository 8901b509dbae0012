// Stand-in for the host desktop's key binding service (com.mathworks.services.binding): holds the
// key binding set in force, by its ID.
package com.mathworks.services.binding;

import com.mathworks.mwswing.binding.KeyBindingManager;
import com.mathworks.mwswing.binding.KeyBindingSet;

public final class MatlabKeyBindings {

    private static final KeyBindingManager manager = new KeyBindingManager() {
        private volatile String current = "Windows";

        @Override
        public KeyBindingSet getCurrentKeyBindingSet() {
            final String id = current;
            return new KeyBindingSet() {
                @Override
                public String getID() {
                    return id;
                }
            };
        }

        @Override
        public void setCurrentKeyBindingSet(String id) {
            current = id;
        }
    };

    private MatlabKeyBindings() {
    }

    public static KeyBindingManager getManager() {
        return manager;
    }
}
