package com.welvitro.ready.license.events;

/**
 * The licence of a module was installed or changed.
 */
public class LicenseUpdatedMessage extends LicenseMessage {
	public LicenseUpdatedMessage(String licensedModuleName) {
		// Leaves the provider null.
		this(licensedModuleName, null);
	}

	public LicenseUpdatedMessage(String licensedModuleName, String licenseProviderName) {
		super(licensedModuleName, licenseProviderName);
	}
}
