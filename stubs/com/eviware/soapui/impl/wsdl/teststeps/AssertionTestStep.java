// Stand-in for the host desktop tool's assertion test step: its assertion entries, unique by name.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntryMarker;
import com.eviware.soapui.model.testsuite.Assertable;

import java.util.ArrayList;
import java.util.List;

public class AssertionTestStep extends WsdlTestStep implements Assertable, AssertionEntryMarker {
	private final List<AssertionEntry> assertionEntries = new ArrayList<>();

	public AssertionTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
		super(testCase, config, forLoadTest);
	}

	public List<AssertionEntry> getAssertionEntryList() {
		return assertionEntries;
	}

	public boolean checkForUniqueName(String name) {
		return assertionEntries.stream().noneMatch(e -> e.getAssertion().getName().equals(name));
	}

	/**
	 * The number to put after a new assertion's name: one more than the entries of that type.
	 */
	public String suggestNumberAfterName(String type) {
		return " " + (assertionEntries.stream().filter(e -> e.getAssertion().getType().equals(type)).count() + 1);
	}

	public void addAssertionEntry(AssertionEntry entry) {
		assertionEntries.add(entry);
	}
}
