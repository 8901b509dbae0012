package com.mathworks.matlabserver.jcp.handlers.menuHandlers;

import com.mathworks.matlabserver.jcp.handlers.componentHandlers.JButtonHandler;

/* <b>PeerNode Type:</b> "MenuItem" <br><br>
 *
 * A menu item is a button: it has its text, icon and selected state, and a 'buttonClicked' peer
 * event runs its action.
 */
public class JMenuItemHandler extends JButtonHandler {

    @Override
    public String getType() {
        return "MenuItem";
    }
}
