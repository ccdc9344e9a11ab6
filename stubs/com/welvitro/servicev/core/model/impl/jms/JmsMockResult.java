// Stand-in for the virtualization engine's result of a JMS request (engine core, not rebuilt): the
// messages in and out and the response chosen.
package com.welvitro.servicev.core.model.impl.jms;

import com.eviware.soapui.model.mock.MockResult;

import jakarta.jms.Message;

public class JmsMockResult implements MockResult {
	private final Message incomingMessage;
	private final Message outgoingMessage;
	private final JmsMockResponse mockResponse;

	public JmsMockResult(Message incomingMessage, Message outgoingMessage, JmsMockResponse mockResponse) {
		this.incomingMessage = incomingMessage;
		this.outgoingMessage = outgoingMessage;
		this.mockResponse = mockResponse;
	}

	public Message getIncomingMessage() {
		return incomingMessage;
	}

	public Message getOutgoingMessage() {
		return outgoingMessage;
	}

	public JmsMockResponse getMockResponse() {
		return mockResponse;
	}
}
