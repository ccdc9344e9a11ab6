// Stand-in for the host desktop tool's stored SOAP mock response.
package com.eviware.soapui.config;

public class MockResponseConfig {
	private String name;

	public static class Factory {
		public static MockResponseConfig newInstance() {
			return new MockResponseConfig();
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
