// Stand-in for the host desktop tool's map of strings.
package com.eviware.soapui.support.types;

import java.util.LinkedHashMap;

public class StringToStringMap extends LinkedHashMap<String, String> {
	public String[] getKeys() {
		return keySet().toArray(new String[0]);
	}

	public String get(String key, String defaultValue) {
		String value = get(key);
		return value == null ? defaultValue : value;
	}
}
