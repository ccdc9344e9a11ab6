package com.welvitro.ready.license.api;

/**
 * The online licensing client a licence comes from.
 */
public enum LicenseProvider {
	SLM("SLM"),
	UBL("UBL");

	private final String name;

	LicenseProvider(String name) {
		// The stored name equals the constant's name, e.g. SLM gives "SLM".
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
