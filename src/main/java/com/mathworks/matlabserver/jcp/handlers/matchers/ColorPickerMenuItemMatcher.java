/*
 * Matches menu items whose icon is a ColorPicker.ColorSwatch; handler creation is inherited from
 * ComponentClassMatcher.
 */
package com.mathworks.matlabserver.jcp.handlers.matchers;

import com.mathworks.matlabserver.jcp.handlers.Handler;
import com.mathworks.widgets.color.ColorPicker;

import javax.swing.JMenuItem;

public class ColorPickerMenuItemMatcher extends ComponentClassMatcher {
    public ColorPickerMenuItemMatcher(Class componentClass, Class<? extends Handler> handlerClass) {
        super(componentClass, handlerClass);
    }

    @Override
    public boolean matches(Object component) {
        // The class passed to the constructor plays no part in matching; only the item's icon
        // decides.
        if (component instanceof JMenuItem) {
            final JMenuItem item = (JMenuItem) component;
            if (item.getIcon() instanceof ColorPicker.ColorSwatch) {
                return true;
            }
        }
        return false;
    }
}
