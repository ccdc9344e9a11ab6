// Stand-in for the host desktop tool's assertion: a type and a name; it needs no configuration.
package com.eviware.soapui.impl.wsdl.teststeps;

public class WsdlMessageAssertion {
	private final String type;
	private final String name;

	public WsdlMessageAssertion(String type, String name) {
		this.type = type;
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	/**
	 * This is fixed at false here, while real assertions depend on their type.
	 */
	public boolean isConfigurable() {
		return false;
	}

	public boolean configure() {
		return true;
	}
}
