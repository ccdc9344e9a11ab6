// Stand-in for the host desktop tool's stored operation of a custom mock service.
package com.eviware.soapui.config;

public class CustomOperationConfig {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
