// Stand-in for the host desktop tool's stored custom mock service: its operations, properties and
// routing script.
package com.eviware.soapui.config;

import java.util.ArrayList;
import java.util.List;

public class CustomMockServiceConfig {
	private final List<CustomOperationConfig> operations = new ArrayList<>();
	private String name;
	private Properties properties;
	private Text routingScript;

	public static class Text {
		private String value;

		public String getStringValue() {
			return value;
		}

		public void setStringValue(String value) {
			this.value = value;
		}
	}

	public static class Properties {
		private final List<PropertyConfig> properties = new ArrayList<>();

		public List<PropertyConfig> getPropertyList() {
			return properties;
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public CustomOperationConfig addNewCustomOperation() {
		CustomOperationConfig operation = new CustomOperationConfig();
		operations.add(operation);
		return operation;
	}

	public List<CustomOperationConfig> getCustomOperationList() {
		return operations;
	}

	public boolean isSetProperties() {
		return properties != null;
	}

	public Properties getProperties() {
		return properties;
	}

	public Properties addNewProperties() {
		// A second call replaces the earlier Properties here, while a generated XmlBeans type adds
		// another element and getProperties still returns the first.
		properties = new Properties();
		return properties;
	}

	public boolean isSetRoutingScript() {
		return routingScript != null;
	}

	public Text getRoutingScript() {
		return routingScript;
	}

	public Text addNewRoutingScript() {
		routingScript = new Text();
		return routingScript;
	}
}
