// Stand-in for the host desktop tool's test suite: its test cases.
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.testsuite.TestProperty;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WsdlTestSuite implements TestModelItem {
	private final String name;
	private final WsdlProject project;
	private final List<WsdlTestCase> testCases = new ArrayList<>();

	public WsdlTestSuite(String name, WsdlProject project) {
		this.name = name;
		this.project = project;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Map<String, TestProperty> getProperties() {
		// A new empty map on each call: this stub keeps no suite properties, unlike SoapUI, where
		// the suite returns its own property map.
		return new LinkedHashMap<>();
	}

	public WsdlProject getProject() {
		return project;
	}

	public List<WsdlTestCase> getTestCaseList() {
		return testCases;
	}

	public WsdlTestCase getTestCaseByName(String name) {
		return testCases.stream().filter(c -> c.getName().equals(name)).findFirst().orElse(null);
	}

	public WsdlTestCasePro addNewTestCase(String name) {
		WsdlTestCasePro testCase = new WsdlTestCasePro(name, this);
		testCases.add(testCase);
		return testCase;
	}

	/**
	 * Copies the test case, with its steps, into this suite.
	 */
	public WsdlTestCase importTestCase(WsdlTestCase source, String name, int index, boolean includeLoadTests,
			boolean includeSecurityTests, boolean createCopy) {
		WsdlTestCasePro copy = new WsdlTestCasePro(name, this);
		for (WsdlTestStep step : source.getTestStepList()) {
			copy.importTestStep(step, step.getName(), -1, createCopy);
		}
		testCases.add(index < 0 ? testCases.size() : index, copy);
		return copy;
	}

	public void removeTestCase(WsdlTestCase testCase) {
		testCases.remove(testCase);
	}
}
