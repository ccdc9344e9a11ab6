// Stand-in for the host desktop tool's TCP mock service type.
package com.eviware.soapui.impl.support;

public interface TcpMockService {
	int getPort();

	String getHost();
}
