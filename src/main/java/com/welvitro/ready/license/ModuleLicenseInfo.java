package com.welvitro.ready.license;

import com.welvitro.ready.license.api.LicenseProvider;
import com.welvitro.ready.license.protection.LicensedModule;

import java.util.Date;

/**
 * What a licence manager tells about the licence of its module.
 */
public interface ModuleLicenseInfo {
	String getName();

	String getOrganization();

	Date getLicenseStartDate();

	Date getExpirationDate();

	LicenseType getType();

	String getLicenseId();

	String getModuleName();

	String getEmail();

	LicensedModule getLicensedModule();

	String getSalesForceId();

	boolean isExpired();

	boolean isProfessional();

	boolean isFixed();

	int getLicenseTimeout();

	default boolean isTrial() {
		return getType() == LicenseType.TRIAL;
	}

	/**
	 * A licence without properties answers the default value.
	 */
	default String getProperty(String key, String defaultValue) {
		// With this default, getMaxVUs answers "N/A" and LicenseProperties reports every limit as
		// -1, unless an implementation overrides it.
		return defaultValue;
	}

	/**
	 * The online client the licence comes from; null for a licence of neither client.
	 */
	default LicenseProvider getProvider() {
		return null;
	}

	default String getMaxVUs() {
		// Same key as LicenseProperties.MAX_VIRTUAL_USERS, but returned as text without parsing.
		return getProperty("maxVUs", "N/A");
	}

	default int getNumberOfAllowedRunningVirts() {
		// Zero unless overridden; LicenseManagerService also answers zero when it has no licence
		// info.
		return 0;
	}
}
