/*
 * Reports a color swatch item of a popup menu as its grid cell, its color and its swatch size
 * instead of an icon image.
 */
package com.mathworks.matlabserver.jcp.handlers.componentHandlers;

import com.mathworks.matlabserver.jcp.handlers.menuHandlers.JMenuItemHandler;
import com.mathworks.widgets.color.ColorPicker;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class ColorPickerMenuItemHandler extends JMenuItemHandler {
	@Override
	public String getType() {
		return "ColorPickerMenuItem";
	}

    @Override
    protected Map<String, Object> doGetProperties(Component component) {
        Map<String, Object> properties = super.doGetProperties(component);
        
        // The item must sit directly in a JPopupMenu laid out by GridBagLayout; otherwise these
        // casts throw ClassCastException.
        JPopupMenu menu = (JPopupMenu) component.getParent();
        GridBagConstraints gbc = ((GridBagLayout) menu.getLayout()).getConstraints(component);
        // The rectangle holds grid cells, not pixels: an item at column 3, row 1 spanning one cell
        // gives (3, 1, 1, 1).
        Rectangle bounds = new Rectangle(gbc.gridx, gbc.gridy, gbc.gridwidth, gbc.gridheight);
        properties.put("position", bounds);
        
        properties.remove("icon");
        // An icon that is not a ColorSwatch makes this cast throw; a null icon skips the swatch
        // block entirely.
        ColorPicker.ColorSwatch colorSwatch = (ColorPicker.ColorSwatch) ((JMenuItem)component).getIcon();
        if (colorSwatch != null) {
        	Color c = colorSwatch.getColor();
        	properties.put("background", new int[]{c.getRed(), c.getGreen(), c.getBlue()});
        	
        	properties.put("iconWidth", colorSwatch.getIconWidth());
        	properties.put("iconHeight", colorSwatch.getIconHeight());
        	
        	// The swatch width is also written onto the parent handler's peer node as itemWidth.
        	getParentHandler().getPeerNode().setProperty("itemWidth", colorSwatch.getIconWidth());
        }
        return properties;
    }
}
