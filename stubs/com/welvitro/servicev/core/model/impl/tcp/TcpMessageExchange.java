// Stand-in for the virtualization engine's logged TCP exchange (engine core, not rebuilt): the bytes that
// came in and the bytes answered, if any.
package com.welvitro.servicev.core.model.impl.tcp;

import com.eviware.soapui.model.iface.MessageContainer;

public class TcpMessageExchange implements MessageContainer {
	private final byte[] requestData;
	private final byte[] responseData;
	private final long timestamp;

	public TcpMessageExchange(byte[] requestData, byte[] responseData, long timestamp) {
		this.requestData = requestData;
		this.responseData = responseData;
		this.timestamp = timestamp;
	}

	public byte[] getRequestData() {
		return requestData;
	}

	public byte[] getResponseData() {
		return responseData;
	}

	@Override
	public long getTimestamp() {
		return timestamp;
	}
}
