// Stand-in for the host desktop tool's test suite of the Pro edition.
package com.eviware.soapui.impl.wsdl;

public class WsdlTestSuitePro extends WsdlTestSuite {
	public WsdlTestSuitePro(String name, WsdlProject project) {
		super(name, project);
	}
}
