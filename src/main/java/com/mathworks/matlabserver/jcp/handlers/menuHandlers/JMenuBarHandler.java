package com.mathworks.matlabserver.jcp.handlers.menuHandlers;

import com.mathworks.matlabserver.jcp.handlers.containerHandlers.AbstractContainerHandler;

/* <b>PeerNode Type:</b> "MenuBar" <br><br>
 *
 * A window's menu bar; its menus are its children.
 */
public class JMenuBarHandler extends AbstractContainerHandler {

    @Override
    public String getType() {
        return "MenuBar";
    }
}
