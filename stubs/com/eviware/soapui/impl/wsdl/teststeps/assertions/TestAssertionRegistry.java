// Stand-in for the host desktop tool's assertion registry: a few property-content assertions and the
// group assertion, by type id, name and category.
package com.eviware.soapui.impl.wsdl.teststeps.assertions;

import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.testsuite.Assertable;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class TestAssertionRegistry {
	public static final String GROUP_TYPE = "GroupAssertion";
	private static final TestAssertionRegistry INSTANCE = new TestAssertionRegistry();
	private final Map<String, String[]> types = new LinkedHashMap<>();

	private TestAssertionRegistry() {
		types.put("Simple Contains", new String[] { "Contains", "Property Content" });
		types.put("Simple NotContains", new String[] { "Not Contains", "Property Content" });
		types.put(GROUP_TYPE, new String[] { "Assertion Group", "Grouping" });
	}

	public static TestAssertionRegistry getInstance() {
		return INSTANCE;
	}

	public Set<String> getAssertionTypes() {
		return types.keySet();
	}

	public String getAssertionNameForType(String type) {
		return types.get(type)[0];
	}

	public String getCategory(String type) {
		return types.get(type)[1];
	}

	public String getAssertionTypeForName(String name) {
		return types.entrySet().stream().filter(e -> e.getValue()[0].equals(name)).map(Map.Entry::getKey).findFirst().orElse(null);
	}

	/**
	 * A property's content can be asserted when the source has that property.
	 */
	public boolean canAssert(String type, TestModelItem source, String propertyName) {
		return types.containsKey(type) && source != null && source.getProperties().containsKey(propertyName);
	}

	public boolean canAssert(String type, Assertable assertable) {
		return types.containsKey(type) && assertable != null;
	}
}
