// Stand-in for the virtualization engine's JMS response bound to its endpoint (engine core, not rebuilt).
package com.welvitro.servicev.core.model.jms;

import com.eviware.soapui.impl.wsdl.submit.transports.jms.JMSEndpoint;

public class BindableJmsMockResponse {
	private final JMSEndpoint destination;

	public BindableJmsMockResponse(JMSEndpoint destination) {
		this.destination = destination;
	}

	public JMSEndpoint getDestination() {
		return destination;
	}
}
