// Stand-in for the virtualization engine's JMS response of an operation (engine core, not rebuilt): its
// name and where it is sent.
package com.welvitro.servicev.core.model.impl.jms;

import com.eviware.soapui.impl.wsdl.submit.transports.jms.JMSEndpoint;
import com.eviware.soapui.ready.jms.JmsConnectionConfiguration;
import com.welvitro.servicev.core.model.jms.BindableJmsMockResponse;

public class JmsMockResponse {
	private final String name;
	private final JMSEndpoint destination;
	private final JmsConnectionConfiguration sendDestinationConfiguration;

	public JmsMockResponse(String name, JMSEndpoint destination, JmsConnectionConfiguration sendDestinationConfiguration) {
		this.name = name;
		this.destination = destination;
		this.sendDestinationConfiguration = sendDestinationConfiguration;
	}

	public String getName() {
		return name;
	}

	public BindableJmsMockResponse asBindable() {
		return new BindableJmsMockResponse(destination);
	}

	public JmsConnectionConfiguration getSendDestinationConfiguration() {
		return sendDestinationConfiguration;
	}
}
