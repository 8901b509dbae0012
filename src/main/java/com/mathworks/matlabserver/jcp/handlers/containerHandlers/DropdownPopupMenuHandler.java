/*
 * Mirrors a popup container and its children under the peer type "DropdownPopup".
 */
package com.mathworks.matlabserver.jcp.handlers.containerHandlers;

public class DropdownPopupMenuHandler extends AbstractContainerHandler {

    @Override
    public String getType() {
        return "DropdownPopup";
    }

}
