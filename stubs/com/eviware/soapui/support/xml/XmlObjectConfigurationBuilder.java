// Stand-in for the host desktop tool's settings writer: one element per value.
package com.eviware.soapui.support.xml;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;

public class XmlObjectConfigurationBuilder {
	private final XmlObject config = XmlObject.Factory.newInstance();
	private final XmlCursor cursor;

	public XmlObjectConfigurationBuilder() {
		cursor = config.newCursor();
		cursor.toNextToken();
		cursor.beginElement("configuration");
	}

	public XmlObjectConfigurationBuilder add(String name, Object value) {
		if (value != null) {
			cursor.insertElementWithText(name, String.valueOf(value));
		}
		return this;
	}

	public XmlObject finish() {
		cursor.dispose();
		return config;
	}
}
