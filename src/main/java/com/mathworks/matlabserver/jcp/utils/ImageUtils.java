package com.mathworks.matlabserver.jcp.utils;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

public class ImageUtils {
	
	private static Component tempComponent;
	
	public static BufferedImage getImageFromIcon(Icon icon, Component component) {
		// BufferedImage rejects a zero width or height, so empty icons still get a 1x1 image.
		BufferedImage image = new BufferedImage(Math.max(icon.getIconWidth(), 1), Math.max(icon.getIconHeight(), 1), BufferedImage.TYPE_INT_ARGB);
		if (component == null) {
			component = getTempComponent();
		}
		Graphics g = image.getGraphics();
		try {
			icon.paintIcon(component, g, 0, 0);
		} finally {
			g.dispose();
		}
		return image;
	}
	
	/**
	 * Some icons need a non-null component to paint. One shared placeholder is created on first
	 * use.
	 */
	private static Component getTempComponent() {
		if (tempComponent == null) {
			tempComponent = new Component() {};
		}
		return tempComponent;
	}
	
	public static BufferedImage getImageFromComponent(Component component) {
		return getImageFromComponent(component, null, BufferedImage.TYPE_INT_ARGB);
	}

	public static BufferedImage getImageFromComponent(Component component, BufferedImage image, int imageType) {
		int newWidth = Math.max(component.getWidth(), 1);
		int newHeight = Math.max(component.getHeight(), 1);
		// A caller's image is reused whenever its size matches, even if its type differs from
		// imageType.
		if (image == null || newWidth != image.getWidth() || newHeight != image.getHeight()) {
			try {
				image = new BufferedImage(newWidth, newHeight, imageType);
			} catch (OutOfMemoryError e) {
				System.gc();
				System.runFinalization();
				System.gc();
				image = new BufferedImage(newWidth, newHeight, imageType);
			}
		}
		// A reused image is not cleared, so pixels the component does not paint keep their old
		// values. Paint exceptions are swallowed and the partial image is returned.
		Graphics gDirty = image.getGraphics();
		try {
			component.paint(gDirty);
		} catch (Exception ignore) {
		} finally {
			gDirty.dispose();
		}
		return image;
	}

}
