package com.welvitro.ready.license.events;

/**
 * Event-bus message about the licence of one module, from one licence provider (null when none is named).
 */
public abstract class LicenseMessage {
	/**
	 * Both fields are final, so a message does not change after it is created.
	 */
	private final String licensedModuleName;
	private final String licenseProviderName;

	protected LicenseMessage(String licensedModuleName, String licenseProviderName) {
		this.licensedModuleName = licensedModuleName;
		this.licenseProviderName = licenseProviderName;
	}

	public String getLicensedModuleName() {
		return licensedModuleName;
	}

	public String getLicenseProviderName() {
		return licenseProviderName;
	}
}
