// Stand-in for the host desktop tool's REST mock action of a service.
package com.eviware.soapui.impl.rest.mock;

import com.eviware.soapui.config.RESTMockActionConfig;

public class RestMockAction {
	public RestMockAction(RestMockService mockService, RESTMockActionConfig config) {
	}
}
