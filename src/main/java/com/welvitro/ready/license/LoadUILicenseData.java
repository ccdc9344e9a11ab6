/*
 * Wraps a protection-library licence and reads typed values from its string properties, with
 * missing or malformed limits falling back to -1, meaning unlimited.
 */
package com.welvitro.ready.license;

import com.jp.protection.pub.License;

/**
 * Type, id, trial flag and load-test limits of a protection-library licence, read from its properties.
 */
public class LoadUILicenseData {
	private static final long UNLIMITED = -1;

	private final License license;

	public LoadUILicenseData(License license) {
		this.license = license;
	}

	public LicenseType getLicenseType() {
		// The Trial flag outranks the LicenseType property; with no property the type is FIXED,
		// and an unrecognised name yields null, so isFixedLicense is then false.
		return isTrial() ? LicenseType.TRIAL : LicenseType.fromString(license.getProperty("LicenseType", LicenseType.FIXED.name()));
	}

	public String getLicenseId() {
		return license.getProperty("LicenseID", "");
	}

	public boolean isTrial() {
		// Only a value equal to "true", case ignored, counts as a trial.
		return Boolean.parseBoolean(license.getProperty("Trial", "false"));
	}

	public boolean isFixedLicense() {
		return getLicenseType() == LicenseType.FIXED;
	}

	public long getTimeLimit() {
		return getLimit("TimeLimit");
	}

	public long getVuLimit() {
		return getLimit("VuLimit");
	}

	public long getAgentLimit() {
		return getLimit("AgentLimit");
	}

	public long getRawDataLimit() {
		return getLimit("RawDataLimit");
	}

	public String getAgentLimitMessage() {
		return limitMessage(getAgentLimit(), "agents");
	}

	public String getRawDataLimitMessage() {
		return limitMessage(getRawDataLimit(), "rows of raw data");
	}

	private String limitMessage(long limit, String what) {
		// E.g. (50, "agents") gives "Up to 50 agents" and (-1, "agents") gives "Unlimited agents".
		return limit == UNLIMITED ? "Unlimited " + what : "Up to " + limit + " " + what;
	}

	private long getLimit(String property) {
		try {
			return Long.parseLong(license.getProperty(property, String.valueOf(UNLIMITED)));
		} catch (NumberFormatException e) {
			return UNLIMITED;
		}
	}
}
