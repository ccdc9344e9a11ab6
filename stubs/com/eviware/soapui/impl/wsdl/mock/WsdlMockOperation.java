// Stand-in for the host desktop tool's SOAP mock operation: the service it belongs to.
package com.eviware.soapui.impl.wsdl.mock;

import com.eviware.soapui.config.MockOperationConfig;

public class WsdlMockOperation {
	private final WsdlMockService mockService;

	public WsdlMockOperation(WsdlMockService mockService, MockOperationConfig config) {
		this.mockService = mockService;
	}

	public WsdlMockService getMockService() {
		return mockService;
	}
}
