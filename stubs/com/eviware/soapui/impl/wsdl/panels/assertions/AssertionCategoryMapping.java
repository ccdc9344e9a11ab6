// Stand-in for the host desktop tool's grouping of the registered assertions into categories.
package com.eviware.soapui.impl.wsdl.panels.assertions;

import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.testsuite.Assertable;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class AssertionCategoryMapping {
	/**
	 * The assertable is ignored here, so every registered type is listed, unlike the real mapping.
	 */
	public static Map<String, SortedSet<AssertionListEntry>> getCategoriesAssertionsMap(Assertable assertable) {
		Map<String, SortedSet<AssertionListEntry>> result = new LinkedHashMap<>();
		TestAssertionRegistry registry = TestAssertionRegistry.getInstance();
		for (String typeId : registry.getAssertionTypes()) {
			result.computeIfAbsent(registry.getCategory(typeId), c -> new TreeSet<>())
					.add(new AssertionListEntry(typeId, registry.getAssertionNameForType(typeId)));
		}
		return result;
	}

	/**
	 * The recently added assertions, latest first.
	 */
	public static Set<AssertionListEntry> createRecentlyUsedSet(Assertable assertable,
			AbstractAssertionsFacade.RecentAssertionHandler handler) {
		Set<AssertionListEntry> result = new LinkedHashSet<>();
		TestAssertionRegistry registry = TestAssertionRegistry.getInstance();
		for (String name : handler.get()) {
			String typeId = registry.getAssertionTypeForName(name);
			if (typeId != null) {
				result.add(new AssertionListEntry(typeId, name));
			}
		}
		return result;
	}
}
