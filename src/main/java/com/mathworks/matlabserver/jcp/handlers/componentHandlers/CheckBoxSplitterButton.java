/*
 * Handles buttons reported as CheckBoxSplitterButton. It adds icon properties to the inherited
 * property map and replaces the inherited click with a mouse click on the button itself.
 */
package com.mathworks.matlabserver.jcp.handlers.componentHandlers;

import com.mathworks.matlabserver.jcp.utils.IconUtils;

import java.awt.Component;
import java.awt.Point;
import java.util.Map;

import javax.swing.AbstractButton;

public class CheckBoxSplitterButton extends JButtonHandler
{
    @Override
    public String getType()
    {
        return "CheckBoxSplitterButton";
    }

    @Override
    protected Map<String, Object> doGetProperties(Component component)
    {
        Map<String, Object> props = super.doGetProperties(component);
        // Icon properties are read from the button field, not from the component argument passed
        // to this method.
        IconUtils.addIconProperties(button, props);
        return props;
    }

    @Override
    protected void doClick(AbstractButton button)
    {
        // Clicks the button's centre once. For a 40x20 button the click lands at (20, 10).
        mouseHandler.click(new Point(button.getWidth() / 2, button.getHeight() / 2));
    }
}
