// Stand-in for the host desktop tool's REST mock action: the service it belongs to.
package com.eviware.soapui.impl.rest.mock;

import com.eviware.soapui.config.RESTMockActionConfig;

public class RestMockAction {
	private final RestMockService mockService;

	public RestMockAction(RestMockService mockService, RESTMockActionConfig config) {
		this.mockService = mockService;
	}

	public RestMockService getMockService() {
		return mockService;
	}
}
