// Stand-in for the virtualization engine's JMS operation (engine core, not rebuilt): its name, where it
// listens (a JMS server or a configuration by hand), and the encoding its byte messages are read in,
// told to its listeners when it changes.
package com.welvitro.servicev.core.model.impl.jms;

import com.eviware.soapui.impl.wsdl.submit.transports.jms.JMSEndpoint;
import com.eviware.soapui.model.support.TestPropertyListenerAdapter;
import com.eviware.soapui.ready.jms.JmsConnectionConfiguration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class JmsMockOperation implements JmsConfigurationHolder {
	private final List<TestPropertyListenerAdapter> listeners = new CopyOnWriteArrayList<>();
	private String byteDataEncoding = "";
	private String name;
	private JMSEndpoint endpoint;
	private JmsConnectionConfiguration manualJmsConfiguration;
	private String jmsServerName;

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

	@Override
	public JmsConnectionConfiguration getManualJmsConfiguration() {
		return manualJmsConfiguration;
	}

	@Override
	public String getJmsServerName() {
		return jmsServerName;
	}

	@Override
	public void setJmsServerName(String name) {
		jmsServerName = name;
	}

	/**
	 * Points the operation at the named JMS server of its project.
	 */
	@Override
	public void setJmsServerConfiguration(String serverName) {
		jmsServerName = serverName;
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

	public void removeOperationPropertyListener(TestPropertyListenerAdapter listener) {
		listeners.remove(listener);
	}
}
