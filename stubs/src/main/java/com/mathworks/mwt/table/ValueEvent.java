// Stand-in for the host desktop's AWT table (com.mathworks.mwt.table): a change of the selection.
package com.mathworks.mwt.table;

import java.util.EventObject;

public class ValueEvent extends EventObject {

    public ValueEvent(Object source) {
        super(source);
    }
}
