// Stand-in for the virtualization engine's JMS request of a route (engine core, not rebuilt).
package com.welvitro.servicev.core.model.impl.jms;

public class JmsMockRequest {
	private final JmsVirtRequest virtRequest;

	public JmsMockRequest(JmsVirtRequest virtRequest) {
		this.virtRequest = virtRequest;
	}

	public JmsVirtRequest getVirtRequest() {
		return virtRequest;
	}
}
