package com.welvitro.ready.license;

/**
 * Kinds of licence. The ordinal is stored in the user's preferences as the installation type.
 */
public enum LicenseType {
	TRIAL,
	FIXED,
	FLOATING,
	NAMED;

	/**
	 * The type with the given name, case ignored; null for an unknown or missing name.
	 */
	public static LicenseType fromString(String value) {
		for (LicenseType type : values()) {
			if (type.name().equalsIgnoreCase(value)) {
				return type;
			}
		}
		return null;
	}
}
