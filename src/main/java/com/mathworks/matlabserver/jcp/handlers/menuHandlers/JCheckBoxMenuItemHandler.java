package com.mathworks.matlabserver.jcp.handlers.menuHandlers;

/* <b>PeerNode Type:</b> "CheckBoxMenuItem" <br><br>
 *
 * A menu item with a check mark: 'selected' tells whether it is checked, and a 'buttonClicked' peer
 * event toggles it and runs its action.
 */
public class JCheckBoxMenuItemHandler extends JMenuItemHandler {

    @Override
    public String getType() {
        return "CheckBoxMenuItem";
    }
}
