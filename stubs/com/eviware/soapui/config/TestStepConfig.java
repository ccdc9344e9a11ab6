// Stand-in for the host desktop tool's stored test step: its type, name and settings (XML).
package com.eviware.soapui.config;

import org.apache.xmlbeans.XmlObject;

public class TestStepConfig {
	private String type;
	private String name;
	private XmlObject config;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public XmlObject getConfig() {
		return config;
	}

	public void setConfig(XmlObject config) {
		this.config = config;
	}

	public TestStepConfig copy() {
		TestStepConfig copy = new TestStepConfig();
		copy.type = type;
		copy.name = name;
		copy.config = config == null ? null : config.copy();
		return copy;
	}
}
