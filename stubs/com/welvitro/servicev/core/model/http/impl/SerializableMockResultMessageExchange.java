// Stand-in for the virt server's logged HTTP exchange (a virt server can't be had): request and response
// text, and when it happened.
package com.welvitro.servicev.core.model.http.impl;

import com.eviware.soapui.model.iface.MessageContainer;

public class SerializableMockResultMessageExchange implements MessageContainer {
	private final String request;
	private final String response;
	private final long timestamp;

	public SerializableMockResultMessageExchange(String request, String response, long timestamp) {
		this.request = request;
		this.response = response;
		this.timestamp = timestamp;
	}

	public String getRequest() {
		return request;
	}

	public String getResponse() {
		return response;
	}

	@Override
	public long getTimestamp() {
		return timestamp;
	}
}
