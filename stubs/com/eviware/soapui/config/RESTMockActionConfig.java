// Stand-in for the host desktop tool's stored REST mock action.
package com.eviware.soapui.config;

public class RESTMockActionConfig {
	public static class Factory {
		public static RESTMockActionConfig newInstance() {
			return new RESTMockActionConfig();
		}
	}
}
