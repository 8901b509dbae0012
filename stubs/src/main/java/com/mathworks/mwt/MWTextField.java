// Stand-in for the host desktop's AWT widgets (com.mathworks.mwt): a text field whose action can be
// fired from code, as Enter fires it.
package com.mathworks.mwt;

import java.awt.TextField;
import java.awt.event.ActionEvent;

public class MWTextField extends TextField {

    public void fireAction() {
        processActionEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getText()));
    }
}
