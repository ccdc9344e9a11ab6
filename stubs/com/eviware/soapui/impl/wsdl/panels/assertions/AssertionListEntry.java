// Stand-in for the host desktop tool's entry of the assertion list: type id and name, sorted by name.
package com.eviware.soapui.impl.wsdl.panels.assertions;

public class AssertionListEntry implements Comparable<AssertionListEntry> {
	private final String typeId;
	private final String name;

	public AssertionListEntry(String typeId, String name) {
		this.typeId = typeId;
		this.name = name;
	}

	public String getTypeId() {
		return typeId;
	}

	public String getName() {
		return name;
	}

	@Override
	public int compareTo(AssertionListEntry other) {
		return name.compareTo(other.name);
	}
}
