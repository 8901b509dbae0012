/*
 * Sends a check box's custom images as an icons map in place of the single icon inherited from the
 * button handlers.
 */
package com.mathworks.matlabserver.jcp.handlers.componentHandlers;

import com.mathworks.hg.peer.MotifIconFactory;
import com.mathworks.matlabserver.jcp.utils.ImageUtils;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

public class JCheckBoxHandler extends JToggleButtonHandler {

    @Override
    public String getType() {
        return "CheckBox";
    }

    @Override
    protected Map<String, Object> doGetProperties(Component component) {
        Map<String, Object> props = super.doGetProperties(component);

        //need to remove the icon here
        props.remove("icon");

        //replace it with icons
        Map<String, Object> icons = new HashMap<String, Object>();

        // The default Motif check box icon is left out, so only custom images are sent; the icons
        // map is always added, even when it is empty.
        if(button.getIcon() != null && !button.getIcon().equals(MotifIconFactory.getCheckBoxIcon())) {
            icons.put("icon", ImageUtils.getImageFromIcon(button.getIcon(), button));
        }
        if(button.getSelectedIcon() != null) {
            icons.put("selected", ImageUtils.getImageFromIcon(button.getSelectedIcon(), button));
        }
        props.put("icons", icons);

		return props;
    }
}
