package com.mathworks.matlabserver.jcp.utils;

import com.mathworks.peermodel.PeerNode;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import java.util.Base64;

/**
 * Tracks one press, drag and release sequence. Every event goes to the wrapped component itself,
 * because getChildComponentAt always returns it.
 */
public class MouseHandler {
	
	private static final Logger logger = Logger.getLogger(MouseHandler.class.getSimpleName());

	/**
	 * Indexed by the Cursor type constants. MOVE_CURSOR is 13, hence length 14.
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


	private Component component;
	private boolean dragging = false;
	private boolean movedAfterDown = false;
	private int mouseButton = MouseEvent.NOBUTTON;
	private Point lastMousePoint = null;
	private MouseEvent lastEvent = null;

	public MouseHandler(Component component) {
		this.component = component;
	}

	/**
	 * A second mouseDown during a drag sends another press but keeps the drag origin and the moved
	 * flag.
	 */
	public void mouseDown(Point point, int modifiers, int button) {
		mouseButton = button;
		if (!dragging) {
			dragging = true;
			mousePressed(point, modifiers, mouseButton, 1);
			movedAfterDown = false;
			lastMousePoint = point;
		} else {
			mousePressed(point, modifiers, mouseButton, 1);
		}
	}

	public void mouseUp(Point point, int modifiers) {
		if (dragging) {
			// A release within 2 pixels on both axes of the last known point snaps to that point,
			// with no drag event. For example, last point (10,10) and up at (12,9) release at
			// (10,10). Anything farther first sends a drag to the new point.
			if ((Math.abs(point.x - lastMousePoint.x) <= 2) && (Math.abs(point.y - lastMousePoint.y) <= 2)) {
				point = lastMousePoint;
			} else {
				move(point, modifiers);
			}
			// The click count is 1 only if no drag was sent since the press, and 0 after a drag.
			if (!movedAfterDown) {
				mouseReleased(point, modifiers, mouseButton, 1);
			} else {
				mouseReleased(point, modifiers, mouseButton, 0);
			}
			dragging = false;
		}
	}

	/**
	 * lastMousePoint is updated on every move, so mouseUp measures from the latest move, not from
	 * the press.
	 */
	public void move(Point point, int modifiers) {
		lastMousePoint = point;
		Component target = getChildComponentAt(point);
		Point targetPoint = SwingUtilities.convertPoint(component, point, target);
		if (dragging) {
			target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_DRAGGED, new Date().getTime(), modifiers | getButtonModifier(mouseButton), targetPoint.x, targetPoint.y, 0, false, mouseButton));
			movedAfterDown = true;
		} else { 
			target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_MOVED, new Date().getTime(), modifiers, targetPoint.x, targetPoint.y, 0, false, MouseEvent.NOBUTTON));
		}
	}

	public void click(Point point) {
		click(point, 0, MouseEvent.BUTTON1);
	}

	public void click(Point point, int modifiers, int button) {
		click(point, modifiers, button, 1);
	}

	/**
	 * After the first click lastEvent is a CLICKED event, so the count-2 click always gets its own
	 * press and release.
	 */
	public void doubleClick(Point point, int modifiers, int button) {
		mouseButton = button;
		click(point, modifiers, mouseButton, 1);
		click(point, modifiers, mouseButton, 2);
	}

	/**
	 * A release sent less than 500 ms ago with no movement since counts as this click's press and
	 * release, so only CLICKED is sent. Otherwise a press and release are synthesized first.
	 */
	private void click(Point point, int modifiers, int button, int count) {
		if (dragging) {
			mouseUp(point, modifiers);
		}
		if (movedAfterDown || 
				lastEvent == null ||
				lastEvent.getID() != MouseEvent.MOUSE_RELEASED ||
				new Date().getTime() - lastEvent.getWhen() > 500) {
			movedAfterDown = false;
			mousePressed(point, modifiers, button, count);
			mouseReleased(point, modifiers, button, count);
		}
		mouseClicked(point, modifiers, button, count);
	}
	
	private void mousePressed(Point point, int modifiers, int button, int count) {
		Component target = getChildComponentAt(point);
		Point targetPoint = SwingUtilities.convertPoint(component, point, target);
		// (button & 3) == 3 holds only for BUTTON3 (value 3); BUTTON1 and BUTTON2 give 1 and 2.
		lastEvent = new MouseEvent(target, MouseEvent.MOUSE_PRESSED, new Date().getTime(), modifiers | getButtonModifier(button), targetPoint.x, targetPoint.y, count, (button&3) == 3, button);
		target.dispatchEvent(lastEvent);
	}

	private void mouseReleased(Point point, int modifiers, int button, int count) {
		Component target = getChildComponentAt(point);
		Point targetPoint = SwingUtilities.convertPoint(component, point, target);
		lastEvent = new MouseEvent(target, MouseEvent.MOUSE_RELEASED, new Date().getTime(), modifiers | getButtonModifier(button), targetPoint.x, targetPoint.y, count, (button&3) == 3, button);
		target.dispatchEvent(lastEvent);
	}

	private void mouseClicked(Point point, int modifiers, int button, int count) {
		Component target = getChildComponentAt(point);
		Point targetPoint = SwingUtilities.convertPoint(component, point, target);
		lastEvent = new MouseEvent(target, MouseEvent.MOUSE_CLICKED, new Date().getTime(), modifiers | getButtonModifier(button), targetPoint.x, targetPoint.y, count, (button&3) == 3, button);
		target.dispatchEvent(lastEvent);
	}

	private Component getChildComponentAt(Point point) {
		Component target = null;
		if (target == null) {
			target = component;
		}
		return target;
	}
	
	/**
	 * Returns both the legacy and the extended mask. An unknown button adds no modifier.
	 */
	private int getButtonModifier(int button) {
		switch (button) {
		case MouseEvent.BUTTON1:
			return MouseEvent.BUTTON1_MASK|MouseEvent.BUTTON1_DOWN_MASK;
		case MouseEvent.BUTTON2:
			return MouseEvent.BUTTON2_MASK|MouseEvent.BUTTON2_DOWN_MASK;
		case MouseEvent.BUTTON3:
			return MouseEvent.BUTTON3_MASK|MouseEvent.BUTTON3_DOWN_MASK;
		default:
			return 0;
		}
	}

	/**
	 * Sends the current cursor to the peer, echoing requestId as responseId. A custom cursor's
	 * image is read reflectively from a field named image on the superclass or the one above it.
	 * It is sent as PNG in Base64 with the encoder's line breaks removed. Types outside the table
	 * fall back to the cursor name. Any failure is logged and no event is sent.
	 */
	public void updateCursor(PeerNode peerNode, Object requestId) {
		try{
			Cursor cursor = component.getCursor();
			Map<String, Object> data = new HashMap<String, Object>();
			if(cursor.getType() == -1){
				Field image;
				try{
					image = cursor.getClass().getSuperclass().getDeclaredField("image");
				} catch(Exception ignore){
					image = cursor.getClass().getSuperclass().getSuperclass().getDeclaredField("image");
				}
				image.setAccessible(true);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ImageIO.write((BufferedImage) image.get(cursor),"png",baos);
				byte[] bytesOut = baos.toByteArray();
				Base64.Encoder base64EncoderOut = Base64.getEncoder();
				String cursorImage = base64EncoderOut.encodeToString(bytesOut);
				cursorImage = cursorImage.replaceAll("\\s", "");
				data.put("customCursor", cursorImage);
			} else if (cursor.getType() >= 0 && cursor.getType() < CURSOR_MAP.length) {
				data.put("cursor", CURSOR_MAP[cursor.getType()]);
			} else {
				data.put("cursor", cursor.getName());
			}
			data.put("type", "onchangecursor");
			data.put("responseId", requestId);
			peerNode.dispatchEvent("peerEvent", peerNode, data);
		} catch(Exception e) {
			logger.log(Level.SEVERE,"Error while dispatching custom cursor peer event: ",e); 
		}
	}
}
