// Stand-in for the host desktop tool's stored property.
package com.eviware.soapui.config;

public class PropertyConfig {
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
