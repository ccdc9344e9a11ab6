// Stand-in for the virtualization engine's JMS response of a virt (engine core, not rebuilt): its request
// and result.
package com.welvitro.servicev.core.model.impl.jms;

public class JmsVirtResponse {
	private final JmsVirtRequest virtRequest;
	private final JmsMockResult mockResult;

	public JmsVirtResponse(JmsVirtRequest virtRequest) {
		this(virtRequest, null);
	}

	public JmsVirtResponse(JmsVirtRequest virtRequest, JmsMockResult mockResult) {
		this.virtRequest = virtRequest;
		this.mockResult = mockResult;
	}

	public JmsVirtRequest getVirtRequest() {
		return virtRequest;
	}

	public JmsMockResult getMockResult() {
		return mockResult;
	}
}
