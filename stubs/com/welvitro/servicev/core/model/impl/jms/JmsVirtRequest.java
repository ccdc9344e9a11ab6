// Stand-in for the virtualization engine's JMS request to a virt (engine core, not rebuilt).
package com.welvitro.servicev.core.model.impl.jms;

public class JmsVirtRequest {
	private final JmsMockOperation mockOperation;

	public JmsVirtRequest(JmsMockOperation mockOperation) {
		this.mockOperation = mockOperation;
	}

	public JmsMockOperation getMockOperation() {
		return mockOperation;
	}
}
