// Stand-in for the host desktop tool's SOAP mock response: named by its stored configuration.
package com.eviware.soapui.impl.wsdl.mock;

import com.eviware.soapui.config.MockResponseConfig;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.mock.MockResponse;

public class WsdlMockResponse implements ModelItem, MockResponse {
	private final MockResponseConfig config;

	/**
	 * The operation is ignored here; the real response keeps it as its owner.
	 */
	public WsdlMockResponse(WsdlMockOperation mockOperation, MockResponseConfig config) {
		this.config = config;
	}

	@Override
	public String getName() {
		return config.getName();
	}

	public void setName(String name) {
		config.setName(name);
	}
}
