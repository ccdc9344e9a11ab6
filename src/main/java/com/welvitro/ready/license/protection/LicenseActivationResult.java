/*
 * Immutable holder of the licence data an activation produced, returned by the manager's
 * activation methods.
 */
package com.welvitro.ready.license.protection;

import com.welvitro.ready.license.LicenseData;

/**
 * The licence an activation installed.
 */
public final class LicenseActivationResult {
	private final LicenseData licenseData;

	public LicenseActivationResult(LicenseData licenseData) {
		this.licenseData = licenseData;
	}

	public LicenseData getLicenseData() {
		return licenseData;
	}
}
