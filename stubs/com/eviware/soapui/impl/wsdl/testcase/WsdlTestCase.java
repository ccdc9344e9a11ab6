// Stand-in for the host desktop tool's test case: its test steps.
package com.eviware.soapui.impl.wsdl.testcase;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.testsuite.TestProperty;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WsdlTestCase implements TestModelItem {
	private final String name;
	private final WsdlTestSuite testSuite;
	private final List<WsdlTestStep> testSteps = new ArrayList<>();

	public WsdlTestCase(String name, WsdlTestSuite testSuite) {
		this.name = name;
		this.testSuite = testSuite;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * Always a new empty map here; SoapUI gives the test case's own properties.
	 */
	@Override
	public Map<String, TestProperty> getProperties() {
		return new LinkedHashMap<>();
	}

	public WsdlTestSuite getTestSuite() {
		return testSuite;
	}

	public WsdlProject getProject() {
		return testSuite.getProject();
	}

	public List<WsdlTestStep> getTestStepList() {
		return testSteps;
	}

	public int getIndexOfTestStep(Object testStep) {
		return testSteps.indexOf(testStep);
	}

	public <T extends WsdlTestStep> T addTestStep(T testStep) {
		testSteps.add(testStep);
		return testStep;
	}

	/**
	 * Adds a step made from the configuration given (a copy of the step's settings).
	 */
	public WsdlTestStep addTestStep(TestStepConfig config) {
		// Always builds a plain WsdlTestStep here; SoapUI builds the step type that the
		// configuration names.
		return addTestStep(new WsdlTestStep(this, config.copy(), false));
	}

	/**
	 * Copies the step into this test case.
	 */
	public WsdlTestStep importTestStep(WsdlTestStep source, String name, int index, boolean createCopy) {
		WsdlTestStep copy = source.clone(this, name);
		testSteps.remove(copy);
		testSteps.add(index < 0 ? testSteps.size() : index, copy);
		return copy;
	}

	public void removeTestStep(WsdlTestStep testStep) {
		testSteps.remove(testStep);
	}
}
