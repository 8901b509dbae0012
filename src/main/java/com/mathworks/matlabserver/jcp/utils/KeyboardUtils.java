package com.mathworks.matlabserver.jcp.utils;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.Date;
import java.util.Map;

public class KeyboardUtils {

	public static void keyUp(Component component, int keyCode, char keyChar, int modifiers) {
		dispatchEvent(component, KeyEvent.KEY_RELEASED, modifiers, keyCode, keyChar);
	}

	public static void keyDown(Component component, int keyCode, char keyChar, int modifiers) {
		dispatchEvent(component, KeyEvent.KEY_PRESSED, modifiers, keyCode, keyChar);
	}
	
	/**
	 * Does nothing unless both keyCode and keyChar are present. keyCode must be a Double, keyChar
	 * a non-empty String, and type must then be present. Types other than keyDown and keyUp are
	 * ignored. A modifier counts only when its value equals Boolean true.
	 */
	public static void handleKeyEvent(Component component, Map<String, Object> data) {
		if (data.containsKey("keyCode") && data.containsKey("keyChar")) {
			int modifiers = 0;
			if (data.get("altKey") != null && data.get("altKey").equals(true)) {
				// Both the legacy and the extended mask are set, so listeners reading either form
				// see the modifier.
				modifiers = modifiers | KeyEvent.ALT_DOWN_MASK | KeyEvent.ALT_MASK;
			}
			if (data.get("ctrlKey") != null && data.get("ctrlKey").equals(true)) {
				modifiers = modifiers | KeyEvent.CTRL_DOWN_MASK | KeyEvent.CTRL_MASK;
			}
			if (data.get("shiftKey") != null && data.get("shiftKey").equals(true)) {
				modifiers = modifiers | KeyEvent.SHIFT_DOWN_MASK | KeyEvent.SHIFT_MASK;
			}
			if (data.get("metaKey") != null && data.get("metaKey").equals(true)) {
				modifiers = modifiers | KeyEvent.META_DOWN_MASK | KeyEvent.META_MASK;
			}
			int keyCode = ((Double) data.get("keyCode")).intValue();
			char keyChar = ((String) data.get("keyChar")).charAt(0);
			
			if (data.get("type").equals("keyDown")) {
				keyDown(component, keyCode, keyChar, modifiers);
			} else if (data.get("type").equals("keyUp")) {
				keyUp(component, keyCode, keyChar, modifiers);
			}
		}
	}

	private static void dispatchEvent(Component component, int type, int modifiers, int keyCode, char keyChar) {
		// Dispatches synchronously on the calling thread, with no hop to the event dispatch
		// thread.
		component.dispatchEvent(new KeyEvent(component, type, new Date().getTime(), modifiers, convertKeyCode(keyCode), convertKeyChar(keyCode, keyChar), getKeyLocation(keyCode)));
	}
	
	private static int convertKeyCode(int keyCode) {
		switch (keyCode) {
		default:
			return keyCode;
		}
	}

	/**
	 * Modifier keys and Delete carry no character, whatever keyChar the caller sent.
	 */
	private static char convertKeyChar(int keyCode, char keyChar) {
		switch (keyCode) {
		case KeyEvent.VK_SHIFT:
		case KeyEvent.VK_CONTROL:
		case KeyEvent.VK_ALT:
		case KeyEvent.VK_META:
		case KeyEvent.VK_DELETE:
			return KeyEvent.CHAR_UNDEFINED;
		default:
			return keyChar;
		}
	}

	/**
	 * The incoming data has no key location, so modifier keys are always reported as left-hand
	 * keys.
	 */
	private static int getKeyLocation(int keyCode) {
		switch (keyCode) {
		case KeyEvent.VK_SHIFT:
		case KeyEvent.VK_CONTROL:
		case KeyEvent.VK_ALT:
		case KeyEvent.VK_META:
			return KeyEvent.KEY_LOCATION_LEFT;
		default:
			return KeyEvent.KEY_LOCATION_STANDARD;
		}
	}
	
}
