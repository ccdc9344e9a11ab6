// Stand-in for the host desktop tool's assertion entry of an assertion test step: the assertion and the
// source property it checks.
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support;

import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.GroupAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.TestModelItem;

public class AssertionEntry implements AssertionEntryMarker {
	private final WsdlMessageAssertion assertion;
	private final TestModelItem source;
	private final String propertyName;

	private AssertionEntry(WsdlMessageAssertion assertion, TestModelItem source, String propertyName) {
		this.assertion = assertion;
		this.source = source;
		this.propertyName = propertyName;
	}

	public static AssertionEntry buildAssertionEntry(String type, String name, boolean disabled, AssertionTestStep testStep,
			TestModelItem source, String propertyName, AssertionEntryMarker parent) {
		WsdlMessageAssertion assertion = TestAssertionRegistry.GROUP_TYPE.equals(type) ? new GroupAssertion(name)
				: new WsdlMessageAssertion(type, name);
		return new AssertionEntry(assertion, source, propertyName);
	}

	public WsdlMessageAssertion getAssertion() {
		return assertion;
	}

	public TestModelItem getSource() {
		return source;
	}

	public String getPropertyName() {
		return propertyName;
	}
}
