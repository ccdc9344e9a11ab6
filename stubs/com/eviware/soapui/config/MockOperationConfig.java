// Stand-in for the host desktop tool's stored SOAP mock operation.
package com.eviware.soapui.config;

public class MockOperationConfig {
	public static class Factory {
		public static MockOperationConfig newInstance() {
			return new MockOperationConfig();
		}
	}
}
