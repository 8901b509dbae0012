// Stand-in for the host desktop's listener of the interpreter's execution state.
package com.mathworks.mlservices;

import javax.swing.event.ChangeListener;

public interface MLExecutionListener extends ChangeListener {
}
