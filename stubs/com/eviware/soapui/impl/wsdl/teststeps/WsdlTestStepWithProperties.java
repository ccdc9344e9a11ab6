// Stand-in for the host desktop tool's test step that exposes named properties.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestProperty;

import java.util.LinkedHashMap;
import java.util.Map;

public class WsdlTestStepWithProperties extends WsdlTestStep {
	private final Map<String, TestProperty> properties = new LinkedHashMap<>();

	protected WsdlTestStepWithProperties(WsdlTestCase testCase, TestStepConfig config, boolean hasEditor,
			boolean forLoadTest) {
		super(testCase, config, forLoadTest);
	}

	protected void addProperty(TestProperty property) {
		properties.put(property.getName(), property);
	}

	@Override
	public Map<String, TestProperty> getProperties() {
		return properties;
	}
}
