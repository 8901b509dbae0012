// Stand-in for the host desktop's AWT table (com.mathworks.mwt.table): hears selection changes.
package com.mathworks.mwt.table;

import java.util.EventListener;

public interface ValueListener extends EventListener {

    void valueChanged(ValueEvent e);
}
