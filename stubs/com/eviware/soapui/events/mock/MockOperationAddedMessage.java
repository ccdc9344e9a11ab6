// Stand-in for the host desktop tool's event of a mock operation added.
package com.eviware.soapui.events.mock;

public class MockOperationAddedMessage {
	private final Object mockService;
	private final Object operation;

	public MockOperationAddedMessage(Object mockService, Object operation) {
		this.mockService = mockService;
		this.operation = operation;
	}

	public Object getMockService() {
		return mockService;
	}

	public Object getOperation() {
		return operation;
	}
}
