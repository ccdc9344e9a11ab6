// Stand-in for the virt server's logged exchange (a virt server can't be had): request and response text,
// when it happened, and for a JMS exchange its endpoint, headers and result.
package com.welvitro.servicev.core.model.http.impl;

import com.eviware.soapui.model.iface.MessageContainer;
import com.eviware.soapui.support.types.StringToStringMap;
import com.welvitro.servicev.core.model.impl.SerializableMockResultFacade;

public class SerializableMockResultMessageExchange implements MessageContainer {
	private final String request;
	private final String response;
	private final long timestamp;
	private String endpoint;
	private StringToStringMap requestHeaders;
	private StringToStringMap responseHeaders;
	private SerializableMockResultFacade mockResult;

	public SerializableMockResultMessageExchange(String request, String response, long timestamp) {
		this.request = request;
		this.response = response;
		this.timestamp = timestamp;
	}

	public SerializableMockResultMessageExchange(String endpoint, StringToStringMap requestHeaders, StringToStringMap responseHeaders,
			SerializableMockResultFacade mockResult, long timestamp) {
		this(null, null, timestamp);
		this.endpoint = endpoint;
		this.requestHeaders = requestHeaders;
		this.responseHeaders = responseHeaders;
		this.mockResult = mockResult;
	}

	public String getEndpoint() {
		return endpoint;
	}

	public StringToStringMap getRequestHeaders() {
		return requestHeaders;
	}

	public StringToStringMap getResponseHeaders() {
		return responseHeaders;
	}

	public SerializableMockResultFacade getMockResult() {
		return mockResult;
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
