/*
 * Replaces a button's single "icon" property with an "icons" map holding images of the normal and
 * selected icons, each rendered through ImageUtils with the button as context. The normal icon is
 * left out when it equals the Motif check-box icon, and a missing icon simply leaves its key
 * absent. props is changed in place and returned.
 */
package com.mathworks.matlabserver.jcp.utils;

import com.mathworks.hg.peer.MotifIconFactory;
import com.mathworks.matlabserver.jcp.ComponentConstants;

import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;

public class IconUtils implements ComponentConstants {
    public static Map<String, Object> addIconProperties(AbstractButton button, Map<String, Object> props) {
        props.remove("icon");
        Map<String, Object> icons = new HashMap<String, Object>();

        // Serialize normal icon onto property
        if (button.getIcon() != null && !button.getIcon().equals(MotifIconFactory.getCheckBoxIcon())) {
            icons.put("icon", ImageUtils.getImageFromIcon(button.getIcon(), button));
        }

        // Serialize selected icon onto property
        if (button.getSelectedIcon() != null) {
            icons.put("selected", ImageUtils.getImageFromIcon(button.getSelectedIcon(), button));
        }

        props.put("icons", icons);
        return props;
    }
}
