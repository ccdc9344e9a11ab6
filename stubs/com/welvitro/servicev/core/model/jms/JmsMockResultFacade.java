// Stand-in for the virt server's logged JMS mock result (a virt server can't be had): request and response.
package com.welvitro.servicev.core.model.jms;

import com.welvitro.servicev.core.model.impl.SerializableMockResultFacade;

public class JmsMockResultFacade extends SerializableMockResultFacade {
	private final JmsMockRequestFacade mockRequestFacade;
	private final JmsMockResponseFacade mockResponseFacade;

	public JmsMockResultFacade(String operationName, JmsMockRequestFacade mockRequestFacade, JmsMockResponseFacade mockResponseFacade) {
		super(operationName);
		this.mockRequestFacade = mockRequestFacade;
		this.mockResponseFacade = mockResponseFacade;
	}

	public JmsMockRequestFacade getMockRequestFacade() {
		return mockRequestFacade;
	}

	public JmsMockResponseFacade getMockResponseFacade() {
		return mockResponseFacade;
	}
}
