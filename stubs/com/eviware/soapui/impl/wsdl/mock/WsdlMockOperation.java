// Stand-in for the host desktop tool's SOAP mock operation of a service.
package com.eviware.soapui.impl.wsdl.mock;

import com.eviware.soapui.config.MockOperationConfig;

public class WsdlMockOperation {
	/**
	 * Both arguments are ignored here; the real operation keeps its mock service and
	 * configuration.
	 */
	public WsdlMockOperation(WsdlMockService mockService, MockOperationConfig config) {
	}
}
