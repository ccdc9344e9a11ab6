// Stand-in for the host desktop tool's facade of the add-assertion page: it lists the applicable
// assertions and remembers the recently added ones.
package com.eviware.soapui.impl.wsdl.panels.assertions;

import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.support.types.JsAccessibleList;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

public abstract class AbstractAssertionsFacade {
	private static final RecentAssertionHandler RECENT_ASSERTION_HANDLER = new RecentAssertionHandler();
	protected final Set<AssertionListEntry> examples = new LinkedHashSet<>();
	private final Assertable assertable;

	protected AbstractAssertionsFacade(Assertable assertable) {
		this.assertable = assertable;
	}

	protected Assertable getAssertable() {
		return assertable;
	}

	protected RecentAssertionHandler getRecentAssertionHandler() {
		return RECENT_ASSERTION_HANDLER;
	}

	protected abstract Map<String, SortedSet<AssertionListEntry>> getFilteredAssertionsMap();

	protected abstract boolean isAssertionApplicable(String typeId);

	/**
	 * The applicable assertions, category by category, as the page lists them.
	 */
	public JsAccessibleList<AssertionItem> getAssertions() {
		JsAccessibleList<AssertionItem> list = new JsAccessibleList<>();
		getFilteredAssertionsMap().values().forEach(set -> set.forEach(entry -> list.add(new AssertionItem(entry.getName()))));
		return list;
	}

	public static class AssertionItem {
		private final String name;

		public AssertionItem(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	public static class RecentAssertionHandler {
		private final List<String> names = new ArrayList<>();

		public synchronized void add(String name) {
			names.remove(name);
			names.add(0, name);
		}

		public synchronized List<String> get() {
			return new ArrayList<>(names);
		}
	}
}
