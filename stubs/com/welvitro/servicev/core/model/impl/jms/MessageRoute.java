// Stand-in for the virtualization engine's routed JMS message (engine core, not rebuilt).
package com.welvitro.servicev.core.model.impl.jms;

import com.eviware.soapui.model.iface.MessageContainer;

public class MessageRoute implements MessageContainer {
	private final JmsVirtResponse virtResponse;
	private final long timestamp;

	public MessageRoute(JmsVirtResponse virtResponse, long timestamp) {
		this.virtResponse = virtResponse;
		this.timestamp = timestamp;
	}

	public JmsVirtResponse getVirtResponse() {
		return virtResponse;
	}

	public JmsMockResult getMockResult() {
		return virtResponse.getMockResult();
	}

	public JmsMockRequest getRequest() {
		return new JmsMockRequest(virtResponse.getVirtRequest());
	}

	@Override
	public long getTimestamp() {
		return timestamp;
	}
}
