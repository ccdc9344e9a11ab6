// Stand-in for the host desktop tool's "recently used" section of the add-assertion page.
package com.eviware.soapui.impl.wsdl.panels.assertions;

import java.util.Set;

public class RecentSectionItem {
	private final String name;
	private final Set<AssertionListEntry> entries;
	private final boolean isDefault;

	public RecentSectionItem(AbstractAssertionsFacade facade, String name, Set<AssertionListEntry> entries, boolean isDefault) {
		this.name = name;
		this.entries = entries;
		this.isDefault = isDefault;
	}

	public String getName() {
		return name;
	}

	public Set<AssertionListEntry> getEntries() {
		return entries;
	}

	public boolean isDefault() {
		return isDefault;
	}
}
