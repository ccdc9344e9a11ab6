// Stand-in for the host desktop tool's JMS connection set up by hand: connector or initial context,
// broker and destinations.
package com.eviware.soapui.ready.jms;

public class JmsConnectionConfiguration {
	private final String connectorLabel;
	private final String initialContextFactoryClass;
	private final String providerUrl;
	private String receiveDestinationJndiName;
	private String sendDestinationJndiName;

	public JmsConnectionConfiguration(String connectorLabel, String initialContextFactoryClass, String providerUrl,
			String receiveDestinationJndiName, String sendDestinationJndiName) {
		this.connectorLabel = connectorLabel;
		this.initialContextFactoryClass = initialContextFactoryClass;
		this.providerUrl = providerUrl;
		this.receiveDestinationJndiName = receiveDestinationJndiName;
		this.sendDestinationJndiName = sendDestinationJndiName;
	}

	public String getConnectorLabel() {
		return connectorLabel;
	}

	public String getInitialContextFactoryClass() {
		return initialContextFactoryClass;
	}

	public String getProviderUrl() {
		return providerUrl;
	}

	public String getReceiveDestinationJndiName() {
		return receiveDestinationJndiName;
	}

	public String getSendDestinationJndiName() {
		return sendDestinationJndiName;
	}

	public void setReceiveDestinationJndiName(String name) {
		receiveDestinationJndiName = name;
	}

	public void setSendDestinationJndiName(String name) {
		sendDestinationJndiName = name;
	}
}
