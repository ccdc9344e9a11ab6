// Stand-in for the virtualization engine's JMS response of a virt (engine core, not rebuilt).
package com.welvitro.servicev.core.model.impl.jms;

public class JmsVirtResponse {
	private final JmsVirtRequest virtRequest;

	public JmsVirtResponse(JmsVirtRequest virtRequest) {
		this.virtRequest = virtRequest;
	}

	public JmsVirtRequest getVirtRequest() {
		return virtRequest;
	}
}
