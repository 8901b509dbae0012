package com.mathworks.matlabserver.jcp.utils;

import com.mathworks.matlabserver.jcp.ComponentConstants;

import java.awt.Component;
import java.awt.Font;
import java.util.Map;

import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.metal.MetalBorders;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class BorderUtils implements ComponentConstants {

	/**
	 * Flattens a Swing border into peer properties. Only the outside border of a compound border
	 * is examined. The checks must stay in this order because each titled branch replaces border
	 * with its inner border for the checks below. For example, a titled line border yields
	 * borderType TitledBorder plus the line's color and width.
	 */
	public static Map<String, Object> addBorderProperties(Component component, Border border, Map<String, Object> props) {
		
		if (border != null && border instanceof CompoundBorder) {
			border = ((CompoundBorder) border).getOutsideBorder();
		}
		if (border != null && border instanceof TitledBorder) {
			TitledBorder titledBorder = (TitledBorder) border;
			props.put("borderType", "TitledBorder");
			if (titledBorder.getTitle() != null)
				props.put("borderTitle", titledBorder.getTitle());
			if (titledBorder.getTitleFont() != null) {
				Font font = titledBorder.getTitleFont();
				TextUtils.setFontProperties(font, props);
			}
			if (titledBorder.getTitleColor() != null)
				props.put("fontColor", titledBorder.getTitleColor().getRGBColorComponents(null));
			border = titledBorder.getBorder();
		}
		if (border != null && border instanceof com.mathworks.hg.peer.ui.borders.TitledBorder) {
			com.mathworks.hg.peer.ui.borders.TitledBorder titledBorder = (com.mathworks.hg.peer.ui.borders.TitledBorder) border;
			props.put("borderType", "TitledBorder");
			if (titledBorder.getTitle() != null)
				props.put("borderTitle", titledBorder.getTitle());
			if (titledBorder.getTitleFont() != null) {
				Font font = titledBorder.getTitleFont();
				TextUtils.setFontProperties(font, props);
			}
			if (titledBorder.getTitleColor() != null)
				props.put("fontColor", titledBorder.getTitleColor().getRGBColorComponents(null));
			border = titledBorder.getBorder();
		}
		// An etched border is reported as a 1-pixel line in the shadow color it uses for this
		// component. Like the line cases below, a title found earlier keeps borderType TitledBorder.
		if (border != null && border instanceof EtchedBorder) {
			EtchedBorder etched = (EtchedBorder) border;
			props.put("borderWidth", 1);
			props.put("borderColor", etched.getShadowColor(component).getRGBColorComponents(null));
			if (!props.containsKey("borderType")) {
				props.put("borderType", "LineBorder");
			}
		}
		if (border != null && border instanceof LineBorder) {
			// A title found earlier keeps borderType TitledBorder.
			if (!props.containsKey("borderType")) {
				props.put("borderType", "LineBorder");
			}
			props.put("borderColor", ((LineBorder) border).getLineColor().getRGBColorComponents(null));
			props.put("borderWidth", ((LineBorder) border).getThickness());
		}
		// The Metal scroll pane border is approximated as a 1-pixel line in the look and feel's
		// dark shadow color.
		if (border != null && border instanceof MetalBorders.ScrollPaneBorder) {
			if (!props.containsKey("borderType")) {
				props.put("borderType", "LineBorder");
			}
			props.put("borderColor", MetalLookAndFeel.getControlDarkShadow().getRGBColorComponents(null));
			props.put("borderWidth", 1);
		}
		return props;
	}
	 
}
