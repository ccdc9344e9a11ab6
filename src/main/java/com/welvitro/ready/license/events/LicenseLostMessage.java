/*
 * Tells listeners that a module's licence was lost; the reason is fixed at construction and the
 * provider name may be null.
 */
package com.welvitro.ready.license.events;

/**
 * The licence of a module is no longer held, for the reason given.
 */
public class LicenseLostMessage extends LicenseMessage {
	public enum Reason {
		NO_REASON,
		USER_LOGOUT,
		LICENSE_DEACTIVATED,
		LICENSE_EXPIRED,
		OFFLINE_LICENSE_EXPIRED,
		LICENSE_INVALID,
		LICENSE_IN_USE,
		LICENSE_LOCK_FAILED,
		LICENSE_LOCK_REVOKED,
		LICENSE_REVOKED
	}

	private final Reason reason;

	public LicenseLostMessage(String licensedModuleName, Reason reason) {
		// Names no provider, so getLicenseProviderName returns null.
		this(licensedModuleName, null, reason);
	}

	public LicenseLostMessage(String licensedModuleName, String licenseProviderName, Reason reason) {
		super(licensedModuleName, licenseProviderName);
		this.reason = reason;
	}

	public Reason getReason() {
		return reason;
	}
}
