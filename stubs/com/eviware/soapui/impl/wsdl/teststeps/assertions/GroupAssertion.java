// Stand-in for the host desktop tool's group assertion: the entries added to it.
package com.eviware.soapui.impl.wsdl.teststeps.assertions;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntryMarker;

import java.util.ArrayList;
import java.util.List;

public class GroupAssertion extends WsdlMessageAssertion {
	private final List<AssertionEntry> assertionEntries = new ArrayList<>();

	public GroupAssertion(String name) {
		super(TestAssertionRegistry.GROUP_TYPE, name);
	}

	public List<AssertionEntry> getAssertionEntryList() {
		return assertionEntries;
	}

	public void addAssertionEntry(AssertionEntry entry, AssertionEntryMarker parent) {
		assertionEntries.add(entry);
	}
}
