// Stand-in for the host desktop tool's REST mock response: named by its stored configuration; the data
// source it takes values from.
package com.eviware.soapui.impl.rest.mock;

import com.eviware.soapui.config.RESTMockResponseConfig;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.MockResponse;

public class RestMockResponse implements ModelItem, MockResponse, GenericMockResponse {
	private final RESTMockResponseConfig config;
	private String dataSourceName;

	public RestMockResponse(RestMockAction mockAction, RESTMockResponseConfig config) {
		this.config = config;
	}

	public RESTMockResponseConfig getConfig() {
		return config;
	}

	@Override
	public String getName() {
		return config.getName();
	}

	public void setName(String name) {
		config.setName(name);
	}

	@Override
	public String getDataSourceName() {
		return dataSourceName;
	}

	public void setDataSourceName(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}
}
