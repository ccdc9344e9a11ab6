// Stand-in for the virtualization engine's JMS operation (engine core, not rebuilt): its name, where it
// listens, and the encoding its byte messages are read in, told to its listeners when it changes.
package com.welvitro.servicev.core.model.impl.jms;

import com.eviware.soapui.impl.wsdl.submit.transports.jms.JMSEndpoint;
import com.eviware.soapui.model.support.TestPropertyListenerAdapter;
import com.eviware.soapui.ready.jms.JmsConnectionConfiguration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class JmsMockOperation {
	private final List<TestPropertyListenerAdapter> listeners = new CopyOnWriteArrayList<>();
	private String byteDataEncoding = "";
	private String name;
	private JMSEndpoint endpoint;
	private JmsConnectionConfiguration manualJmsConfiguration;

	public JmsMockOperation() {
	}

	public JmsMockOperation(String name, JMSEndpoint endpoint, JmsConnectionConfiguration manualJmsConfiguration) {
		this.name = name;
		this.endpoint = endpoint;
		this.manualJmsConfiguration = manualJmsConfiguration;
	}

	public String getName() {
		return name;
	}

	public JMSEndpoint getEndpoint() {
		return endpoint;
	}

	public JmsConnectionConfiguration getManualJmsConfiguration() {
		return manualJmsConfiguration;
	}

	public String getByteDataEncoding() {
		return byteDataEncoding;
	}

	public void setByteDataEncoding(String encoding) {
		String old = byteDataEncoding;
		byteDataEncoding = encoding;
		listeners.forEach(listener -> listener.propertyValueChanged("ByteDataEncoding", old, encoding));
	}

	public void addOperationPropertyListener(TestPropertyListenerAdapter listener) {
		listeners.add(listener);
	}
}
