// Stand-in for the host desktop tool's JMS server connection of a project.
package com.eviware.soapui.impl.wsdl.support.connections;

public class JmsServer {
	private final String name;

	public JmsServer(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
