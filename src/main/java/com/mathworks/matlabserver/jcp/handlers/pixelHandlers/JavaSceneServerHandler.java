/*
 * Produces the current pixel image of a scene-server component for the parent handler. On the EDT
 * it reaches the JavaSceneServerPeer through the component's private fJSSP field. It then either
 * paints into the caller's buffer with printOffscreen or grabs a fresh image. The peer methods are
 * looked up once by reflection, and class loading fails when neither image-grabbing route exists.
 */
package com.mathworks.matlabserver.jcp.handlers.pixelHandlers;

import com.mathworks.hg.peer.JavaSceneServerPeer;
import com.mathworks.matlabserver.jcp.contextMenus.ClassNameContextMenuMatcher;
import com.mathworks.matlabserver.jcp.contextMenus.ContextMenuManager;
import com.mathworks.matlabserver.jcp.contextMenus.ContextMenuMatcher;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.swing.SwingUtilities;

public abstract class JavaSceneServerHandler extends AbstractPixelHandler {
	private ContextMenuMatcher contextMenuListener = new ClassNameContextMenuMatcher("ContextMenuPeer");
	private static Method printOffscreenMethod;
	private static Method grabBufferedImageMethod;
	private static Method getFrameImageMethod;
	
	static {
		try {
			printOffscreenMethod = JavaSceneServerPeer.class.getMethod("printOffscreen", Component.class, Graphics2D.class);
		} catch(Exception e) {
			printOffscreenMethod = null;
		}
		try {
			grabBufferedImageMethod = JavaSceneServerPeer.class.getMethod("grabBufferedImage");
		} catch(Exception e) {
			grabBufferedImageMethod = null;
		}
		try {
			// Fall back to the static getFrameImage(Component, boolean) method of
			// com.mathworks.hg.util.HGGetframeOutputHelper, looked up by name.
			ClassLoader loader = JavaSceneServerHandler.class.getClassLoader();
			Class outputHelperClass = loader.loadClass("com.mathworks.hg.util.HGGetframeOutputHelper");
			getFrameImageMethod = outputHelperClass.getMethod("getFrameImage", Component.class, boolean.class);
		} catch (Exception e) {
			getFrameImageMethod = null;
		}
		
		// printOffscreen alone is not enough, because grabNewImage needs one of these two methods
		// to produce a fresh image.
		if (grabBufferedImageMethod == null && getFrameImageMethod == null) {
			throw new IllegalStateException("Did not find any methods which can create HG2 axes images. MGG axes will not work.");
		}
	}
	
	@Override
	protected BufferedImage getComponentImage(final BufferedImage image) {
		// A one-element array lets the EDT runnable pass a result back to this thread, since the
		// anonymous class can only capture final locals.
		final BufferedImage[] newImage = new BufferedImage[1];

		try {
			// invokeAndWait blocks until run finishes, so newImage is already set when it is read
			// below.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					try {
						JavaSceneServerPeer peer = getJavaSceneServerPeer();
						if (peer != null) {
							Component comp = peer.getComponent();
							if (comp != null && comp.getWidth() > 0 && comp.getHeight() > 0 && comp.isDisplayable() && comp.isVisible()) {
								// A buffer is reused only when it matches the component exactly.
								// For example, a 400x300 buffer for a 401x300 component falls
								// through to grabNewImage.
								if (printOffscreenMethod != null && image != null && image.getWidth() == comp.getWidth() && image.getHeight() == comp.getHeight()) {
									// Both images are the same size.  So to be more efficient, we can simply reuse the one the parent
									// constructs for us and just paint the newer image into it.
									Graphics2D g = image.createGraphics();
									try {
										printOffscreenMethod.invoke(peer, comp, g);
									}
									catch(Exception e) {
										// Something went weird, so make a new image.
										newImage[0] = grabNewImage(peer);
									}
									finally {
										g.dispose();
									}
								}
								else {
									// Images are different sizes, so there is not much we can do but make a copy.
									newImage[0] = grabNewImage(peer);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A null here means either the buffer was painted in place, or grabbing failed or was
		// skipped, so the original buffer is returned.
		if (newImage[0] != null) {
			return newImage[0];	
		}
		return image;
	}
	
	private BufferedImage grabNewImage(JavaSceneServerPeer peer) {
		if (grabBufferedImageMethod != null) {
			try {
				return (BufferedImage) grabBufferedImageMethod.invoke(peer);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} else {
			// Otherwise use the getframe helper to grab the figure's graphics.
			try {
				// getFrameImage is static, so the target is null. It is given the component's
				// parent rather than the component, with false as its flag.
				return (BufferedImage) getFrameImageMethod.invoke(null, peer.getComponent().getParent(), false);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}
	
	private JavaSceneServerPeer getJavaSceneServerPeer() {
		try {
			// getDeclaredField only sees fields declared on the exact runtime class. A field
			// inherited from a superclass fails the lookup, and the method returns null.
			Field f = component.getClass().getDeclaredField("fJSSP");
			f.setAccessible(true);
			return (JavaSceneServerPeer)f.get(component);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	protected void addEventListeners() {
		super.addEventListeners();
		ContextMenuManager.getInstance().addContextMenuHandler(contextMenuListener);
	}
	
	protected void removeEventListeners() {
		super.removeEventListeners();
		ContextMenuManager.getInstance().removeContextMenuHandler(contextMenuListener);
	}
	
}
