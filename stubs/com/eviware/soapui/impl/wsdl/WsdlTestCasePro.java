// Stand-in for the host desktop tool's test case of the Pro edition.
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;

public class WsdlTestCasePro extends WsdlTestCase {
	public WsdlTestCasePro(String name, WsdlTestSuite testSuite) {
		super(name, testSuite);
	}
}
