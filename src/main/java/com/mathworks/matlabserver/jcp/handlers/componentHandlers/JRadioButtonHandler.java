/*
 * Reuses toggle-button handling and reports its peer node type as RadioButton.
 */
package com.mathworks.matlabserver.jcp.handlers.componentHandlers;

public class JRadioButtonHandler extends JToggleButtonHandler {

    public String getType() {
        return "RadioButton";
    }
}
