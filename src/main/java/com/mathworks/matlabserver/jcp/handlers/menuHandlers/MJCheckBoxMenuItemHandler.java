package com.mathworks.matlabserver.jcp.handlers.menuHandlers;

/* <b>PeerNode Type:</b> "MJCheckBoxMenuItem" <br><br>
 *
 * The desktop's own check box menu item.
 */
public class MJCheckBoxMenuItemHandler extends JCheckBoxMenuItemHandler {

    @Override
    public String getType() {
        return "MJCheckBoxMenuItem";
    }
}
