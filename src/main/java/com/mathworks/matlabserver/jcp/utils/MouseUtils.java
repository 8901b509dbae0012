package com.mathworks.matlabserver.jcp.utils;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import java.util.Base64;

/**
 * Stateless helpers. Each call dispatches exactly one event on the event dispatch thread.
 */
public class MouseUtils {

	public static void moved(Component component, int x, int y, int modifiers) {
		dispatchMouseEvent(component, MouseEvent.MOUSE_MOVED, x, y, modifiers, 0, 0, false);
	}

	/**
	 * zoom becomes both the scroll amount and the wheel rotation, and the event carries no
	 * modifiers.
	 */
	public static void scrolled(Component component, int x, int y, int zoom) {
		dispatchMouseEvent(component, MouseEvent.MOUSE_WHEEL, x, y, 0, 0, zoom, false);	
	}

	public static void dragged(Component component, int x, int y, int modifiers, int buttons) {
		dispatchMouseEvent(component, MouseEvent.MOUSE_DRAGGED, x, y, modifiers, buttons, 0, false);	
	}
	
	public static void pressed(Component component, int x, int y, int modifiers, int buttons, int clickCount) {
		dispatchMouseEvent(component, MouseEvent.MOUSE_PRESSED, x, y, modifiers, buttons, clickCount, shouldTriggerPopup(buttons));	
	}
	
	public static void released(Component component, int x, int y, int modifiers, int buttons, int clickCount) {
		dispatchMouseEvent(component, MouseEvent.MOUSE_RELEASED, x, y, modifiers, buttons, clickCount, shouldTriggerPopup(buttons));		
	}
	
	public static void clicked(Component component, int x, int y, int modifiers, int buttons, int clickCount) {
		dispatchMouseEvent(component, MouseEvent.MOUSE_CLICKED, x, y, modifiers, buttons, clickCount, shouldTriggerPopup(buttons));		
	}
	
	/**
	 * Uses the centre of getBounds() as the event point.
	 */
	public static void mouseEntered(Component component)
	{
		Rectangle r = component.getBounds();
		dispatchMouseEvent(component, MouseEvent.MOUSE_ENTERED, r.x+r.width/2, r.y+r.height/2, 0, 0, 0, false);		
	}

	public static void mouseExited(Component component)
	{
		Rectangle r = component.getBounds();
		dispatchMouseEvent(component, MouseEvent.MOUSE_EXITED, r.x+r.width/2, r.y+r.height/2, 0, 0, 0, false);		
	}
	
	/**
	 * Off the event dispatch thread, the caller blocks until dispatch finishes. Failures,
	 * including interruption, are printed and swallowed.
	 */
	private static void dispatchMouseEvent(final Component component, final int type, final int x, final int y, final int modifiers, final int buttons, final int count, final boolean popup) {
		if (SwingUtilities.isEventDispatchThread()) {
			doDispatchMouseEvent(component, type, x, y, modifiers, buttons, count, popup);
		} else {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					@Override
					public void run() {
						doDispatchMouseEvent(component, type, x, y, modifiers, buttons, count, popup);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static void doDispatchMouseEvent(final Component component, final int type, final int x, final int y, final int modifiers, final int buttons, final int count, final boolean popup) {
		Component target = getChildComponentAt(component, x, y);
		Point targetPoint = SwingUtilities.convertPoint(component, x, y, target);
		if (type == MouseEvent.MOUSE_WHEEL) {
			// int scrollType, int scrollAmount, int wheelRotation
			MouseWheelEvent event = new MouseWheelEvent(target, type, new Date().getTime(), modifiers | buttons, targetPoint.x, targetPoint.y, 0, popup, MouseWheelEvent.WHEEL_UNIT_SCROLL, count, count);
			target.dispatchEvent(event);		
		} else {
			// buttons is a mask. When several buttons are set, getButton picks button 1, then 2,
			// then 3.
			MouseEvent event = new MouseEvent(target, type, new Date().getTime(), modifiers | buttons, targetPoint.x, targetPoint.y, count, popup, getButton(buttons));
			target.dispatchEvent(event);
		}
	}
	
	private static boolean shouldTriggerPopup(int buttons) {
		// & binds tighter than |, so this tests either button-3 mask.
		return (buttons & InputEvent.BUTTON3_MASK | buttons & InputEvent.BUTTON3_DOWN_MASK) > 0;
	}
	
	private static Component getChildComponentAt(Component component, int x, int y) {
		Component target = null;
		if (target == null) {
			target = component;
		}
		return target;
	}
		
	private static int getButton(int buttons) {
		if ((buttons & InputEvent.BUTTON1_MASK | buttons & InputEvent.BUTTON1_DOWN_MASK) > 0) {
			return MouseEvent.BUTTON1;
		} else if ((buttons & InputEvent.BUTTON2_MASK | buttons & InputEvent.BUTTON2_DOWN_MASK) > 0) {
			return MouseEvent.BUTTON2;
		} else if ((buttons & InputEvent.BUTTON3_MASK | buttons & InputEvent.BUTTON3_DOWN_MASK) > 0) {
			return MouseEvent.BUTTON3;
		}
		return 0;
	}

	/**
	 * Same indexing as the cursor types, 0 through 13.
	 */
	private final static String[] CURSOR_MAP = new String[14];	
	static {
		CURSOR_MAP[Cursor.DEFAULT_CURSOR] = "default";
		CURSOR_MAP[Cursor.CROSSHAIR_CURSOR] = "crosshair";
		CURSOR_MAP[Cursor.TEXT_CURSOR] = "text";
		CURSOR_MAP[Cursor.WAIT_CURSOR] = "wait";
		CURSOR_MAP[Cursor.SW_RESIZE_CURSOR] = "sw-resize";
		CURSOR_MAP[Cursor.SE_RESIZE_CURSOR] = "se-resize";
		CURSOR_MAP[Cursor.NW_RESIZE_CURSOR] = "nw-resize";
		CURSOR_MAP[Cursor.NE_RESIZE_CURSOR] = "ne-resize";
		CURSOR_MAP[Cursor.N_RESIZE_CURSOR] = "n-resize";
		CURSOR_MAP[Cursor.S_RESIZE_CURSOR] = "s-resize";
		CURSOR_MAP[Cursor.W_RESIZE_CURSOR] = "w-resize";
		CURSOR_MAP[Cursor.E_RESIZE_CURSOR] = "e-resize";
		CURSOR_MAP[Cursor.HAND_CURSOR] = "pointer";
		CURSOR_MAP[Cursor.MOVE_CURSOR] = "move";
	}	

	/**
	 * Each click is press, release and clicked with a rising count. For example, clickCount 2
	 * sends that triple with count 1 and then with count 2, as a real double click does.
	 */
	public static void performClick(final Component component, int x, int y, int modifiers, int buttons, int clickCount) {
		for (int i=1; i <= clickCount; i++) {
			pressed(component, x, y, modifiers, buttons, i);
			released(component, x, y, modifiers, buttons, i);
			clicked(component, x, y, modifiers, buttons, i);
		}
	}
	
	/**
	 * If the image field cannot be found or read, the stack trace is printed and the map has no
	 * cursor key at all.
	 */
	public static Map<String, Object> getCursor(Component component) {
		Cursor cursor = component.getCursor();
		Map<String, Object> data = new HashMap<String, Object>();
		if(cursor.getType() == Cursor.CUSTOM_CURSOR) {
			Field image = null;
			try {
				image = cursor.getClass().getSuperclass().getDeclaredField("image");
			} catch (Exception ignore){}
			try {
				if (image == null) {
					// Reached only when the superclass lookup failed.
					image = cursor.getClass().getSuperclass().getSuperclass().getDeclaredField("image");
				}
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
			try {
				if (image != null) {
					image.setAccessible(true);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					ImageIO.write((BufferedImage) image.get(cursor),"png",baos);
					byte[] bytesOut = baos.toByteArray();
					Base64.Encoder base64EncoderOut = Base64.getEncoder();
					String cursorImage = base64EncoderOut.encodeToString(bytesOut);
					cursorImage = cursorImage.replaceAll("\\s","");
					data.put("customCursor", cursorImage);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} 
		} else if (cursor.getType() >= Cursor.DEFAULT_CURSOR && cursor.getType() < CURSOR_MAP.length) {
			data.put("cursor", CURSOR_MAP[cursor.getType()]);
		} else {
			data.put("cursor", cursor.getName());
		}
		return data;
	}
	
}
