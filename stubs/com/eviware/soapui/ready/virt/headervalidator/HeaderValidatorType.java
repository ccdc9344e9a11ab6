// Stand-in for the host desktop tool's kinds of required authorization of a virt.
package com.eviware.soapui.ready.virt.headervalidator;

public enum HeaderValidatorType {
	NONE("None"), BASIC("Basic"), BEARER("Bearer token"), CUSTOM("Custom");

	private final String displayName;

	HeaderValidatorType(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}
}
