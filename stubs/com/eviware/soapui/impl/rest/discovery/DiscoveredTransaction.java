// Stand-in for the host desktop tool's recorded request and response of API discovery.
package com.eviware.soapui.impl.rest.discovery;

public class DiscoveredTransaction {
	private final String method;
	private final String url;
	private final int status;

	public DiscoveredTransaction(String method, String url, int status) {
		this.method = method;
		this.url = url;
		this.status = status;
	}

	public String getMethod() {
		return method;
	}

	public String getUrl() {
		return url;
	}

	public int getStatus() {
		return status;
	}
}
