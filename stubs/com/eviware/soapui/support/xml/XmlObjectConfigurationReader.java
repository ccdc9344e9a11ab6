// Stand-in for the host desktop tool's settings reader.
package com.eviware.soapui.support.xml;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;

public class XmlObjectConfigurationReader {
	private final XmlObject config;

	public XmlObjectConfigurationReader(XmlObject config) {
		this.config = config;
	}

	private String read(String name) {
		if (config == null) {
			return null;
		}
		XmlCursor cursor = config.newCursor();
		try {
			cursor.toFirstChild();
			return cursor.toChild(name) ? cursor.getTextValue() : null;
		} finally {
			cursor.dispose();
		}
	}

	public String readString(String name, String defaultValue) {
		String value = read(name);
		return value == null ? defaultValue : value;
	}

	public long readLong(String name, long defaultValue) {
		String value = read(name);
		return value == null ? defaultValue : Long.parseLong(value);
	}

	public boolean readBoolean(String name, boolean defaultValue) {
		String value = read(name);
		return value == null ? defaultValue : Boolean.parseBoolean(value);
	}
}
