// Stand-in for the host desktop tool's settings: values kept in memory for the run.
package com.eviware.soapui.model.settings;

import java.util.HashMap;
import java.util.Map;

public class Settings {
	private final Map<String, String> values = new HashMap<>();

	public String getString(String key, String defaultValue) {
		return values.getOrDefault(key, defaultValue);
	}

	public void setString(String key, String value) {
		values.put(key, value);
	}

	public boolean getBoolean(String key) {
		return Boolean.parseBoolean(values.get(key));
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		String value = values.get(key);
		return value == null ? defaultValue : Boolean.parseBoolean(value);
	}

	public void setBoolean(String key, boolean value) {
		values.put(key, String.valueOf(value));
	}

	public long getLong(String key, long defaultValue) {
		String value = values.get(key);
		return value == null ? defaultValue : Long.parseLong(value);
	}
}
