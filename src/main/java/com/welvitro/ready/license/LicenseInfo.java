/*
 * Extends a module licence with the protection library's License, its activation key and its time,
 * user, agent and raw-data limits; the default methods answer the module-level questions from
 * these, and property lookups go straight to the wrapped License.
 */
package com.welvitro.ready.license;

import com.jp.protection.pub.License;

/**
 * A licence read from a licence file of the protection library (see LicenseData).
 */
public interface LicenseInfo extends ModuleLicenseInfo {
	License getLicense();

	String getActivationKey();

	boolean isProfessionalLicense();

	boolean isFixedLicense();

	long getTimeLimit();

	long getVuLimit();

	long getAgentLimit();

	long getRawDataLimit();

	String getAgentLimitMessage();

	String getRawDataLimitMessage();

	@Override
	default boolean isProfessional() {
		return isProfessionalLicense();
	}

	@Override
	default boolean isFixed() {
		return isFixedLicense();
	}

	@Override
	default String getProperty(String key, String defaultValue) {
		return getLicense().getProperty(key, defaultValue);
	}
}
