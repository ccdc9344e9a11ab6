// Stand-in for the host desktop tool's clone-test-suite action: only its interface lookup.
package com.eviware.soapui.impl.wsdl.actions.testsuite;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.iface.Interface;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class CloneTestSuiteAction {
	/**
	 * The interfaces the suite's steps need that the target project lacks (compared by technical id).
	 */
	public static Set<Interface> getRequiredInterfaces(WsdlTestSuite testSuite, WsdlProject targetProject) {
		Map<String, Interface> needed = new LinkedHashMap<>();
		for (WsdlTestCase testCase : testSuite.getTestCaseList()) {
			for (WsdlTestStep testStep : testCase.getTestStepList()) {
				for (Interface iface : testStep.getRequiredInterfaces()) {
					needed.putIfAbsent(iface.getTechnicalId(), iface);
				}
			}
		}
		for (Interface iface : targetProject.getInterfaceList()) {
			needed.remove(iface.getTechnicalId());
		}
		return new LinkedHashSet<>(needed.values());
	}
}
