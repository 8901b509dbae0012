/*
 * Reuses text-pane handling unchanged and only reports the peer type "SyntaxTextPane".
 */
package com.mathworks.matlabserver.jcp.handlers.componentHandlers;

public class SyntaxTextPaneHandler extends JTextPaneHandler {

    @Override
    public String getType() { return "SyntaxTextPane"; }

}
