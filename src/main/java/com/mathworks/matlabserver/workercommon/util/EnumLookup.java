/*
 * Maps the upper-cased identifier, name and short code of every ToolboxType constant to that
 * constant. lookup therefore accepts any of the three in any case and returns null for unknown
 * text. A later constant that shares a key replaces an earlier one.
 */
package com.mathworks.matlabserver.workercommon.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * <code>EnumLookup</code> provides a case insensitive toolbox lookup based on toolBoxIdentifiers.
 */
class EnumLookup {
	private final Map map = new HashMap();
	private final Map byCode = new HashMap();
	private final List names = new ArrayList();

	private EnumLookup() {
		ToolboxType[] toolboxes = ToolboxType.class.getEnumConstants();
		for(ToolboxType type : toolboxes) {
			map.put(normalizeKey(type.getIdentifier()), type);
			map.put(normalizeKey(type.getName()), type);
			map.put(normalizeKey(type.getShortCode()), type);
			byCode.put(type.getNumber(), type);
			names.add(type.getIdentifier().toUpperCase());
		}
	}

	ToolboxType lookup(final String name) {
		return (ToolboxType)map.get(normalizeKey(name));
	}

	private static String normalizeKey(String key) {
		// A null key becomes the empty string, so lookup(null) does not throw and can match a
		// constant with a null field.
		if (key == null) {
			return "";
		}
		return key.toUpperCase();
	}

	static EnumLookup create() {
		return new EnumLookup();
	}
}
