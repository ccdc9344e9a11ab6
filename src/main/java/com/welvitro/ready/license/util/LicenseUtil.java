package com.welvitro.ready.license.util;

import com.eviware.soapui.impl.support.HttpUtils;
import com.eviware.soapui.support.StringUtils;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.support.preferences.LicenseUserPreferences;

/**
 * Licence rules shared by the licence managers and validators.
 */
public class LicenseUtil {
	public static final LicenseUserPreferences licenseUserPreferences = new LicenseUserPreferences();

	private static final String TRIAL_SUPPORT_NAME = "Trial Support";
	private static final String TRIAL_SUPPORT_URL = "https://support.vendor.example/trial";

	/**
	 * A module gets one trial: once a trial version is recorded for it, no other trial can be activated.
	 */
	public static boolean isTrialActivationAvailable(LicensedModule module) {
		return StringUtils.isNullOrEmpty(licenseUserPreferences.getTrialVersion(module.name()));
	}

	public static String getTrialSupportLink(LicensedModule module) {
		return HttpUtils.prepareLink(TRIAL_SUPPORT_NAME + " (" + module.getModernName() + ")", TRIAL_SUPPORT_URL);
	}
}
