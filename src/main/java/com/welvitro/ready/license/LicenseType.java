package com.welvitro.ready.license;

/**
 * Kinds of licence. The ordinal is stored in the user's preferences as the installation type.
 */
public enum LicenseType {
	/**
	 * The ordinal is stored, so add new types at the end. Reordering changes what stored values
	 * mean.
	 */
	TRIAL,
	FIXED,
	FLOATING,
	NAMED;

	/**
	 * Any licence but a trial is bought.
	 */
	public boolean isCommercial() {
		return this != TRIAL;
	}

	/**
	 * The type as the licence views show it, e.g. "Trial".
	 */
	public String getLicenseTypeName() {
		// e.g. FLOATING gives "Floating".
		return name().charAt(0) + name().substring(1).toLowerCase();
	}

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
