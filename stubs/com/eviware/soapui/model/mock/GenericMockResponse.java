// Stand-in for the host desktop tool's mock response of any kind: the data source it takes values from.
package com.eviware.soapui.model.mock;

public interface GenericMockResponse {
	String getDataSourceName();
}
