// Stand-in for the host desktop tool's stored REST mock response.
package com.eviware.soapui.config;

public class RESTMockResponseConfig {
	private String name;

	public static class Factory {
		public static RESTMockResponseConfig newInstance() {
			return new RESTMockResponseConfig();
		}
	}

	public RESTMockResponseConfig copy() {
		RESTMockResponseConfig copy = new RESTMockResponseConfig();
		copy.name = name;
		return copy;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
