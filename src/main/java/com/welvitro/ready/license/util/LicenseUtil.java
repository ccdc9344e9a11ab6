package com.welvitro.ready.license.util;

import com.eviware.soapui.impl.support.HttpUtils;
import com.eviware.soapui.support.StringUtils;
import com.welvitro.analytics.api.ProductInfo;
import com.welvitro.ready.license.LicenseBootstrap;
import com.welvitro.ready.license.ModuleLicenseInfo;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.state.LicenseState;
import com.welvitro.ready.slm.tokens.license.License;
import com.welvitro.ready.support.preferences.LicenseUserPreferences;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Licence rules shared by the licence managers and validators.
 */
public class LicenseUtil {
	/**
	 * One preferences instance shared by all static checks.
	 */
	public static final LicenseUserPreferences licenseUserPreferences = new LicenseUserPreferences();

	private static final String TRIAL_SUPPORT_NAME = "Trial Support";
	private static final String TRIAL_SUPPORT_URL = "https://support.vendor.example/trial";
	private static final String STORE_URL = "https://store.vendor.example/buy";
	private static final long EXPIRATION_WARNING_DAYS = 30;

	/**
	 * A module gets one trial: once a trial version is recorded for it, no other trial can be activated.
	 */
	public static boolean isTrialActivationAvailable(LicensedModule module) {
		// Keyed by the module's enum name. Any non-empty recorded trial version blocks a new
		// trial.
		return StringUtils.isNullOrEmpty(licenseUserPreferences.getTrialVersion(module.name()));
	}

	public static String getTrialSupportLink(LicensedModule module) {
		// The link text is the trial support name followed by the module's modern name in
		// parentheses.
		return HttpUtils.prepareLink(TRIAL_SUPPORT_NAME + " (" + module.getModernName() + ")", TRIAL_SUPPORT_URL);
	}

	/**
	 * Whole days from today to the licence's expiration date: 0 on the last day, negative once
	 * expired; -1 when the licence has no expiration date.
	 */
	public static long getDaysUntilExpiration(ModuleLicenseInfo licenseInfo) {
		// A licence that expired yesterday also gives -1. A caller that must tell the two apart
		// checks for a null date first, as proLicenseExpires does.
		if (licenseInfo.getExpirationDate() == null) {
			return -1;
		}
		// The date is converted in the system time zone, so days follow the local calendar. For
		// example, expiry on the 10th and today the 7th gives 3.
		LocalDate expiration = licenseInfo.getExpirationDate().toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
		return ChronoUnit.DAYS.between(LocalDate.now(), expiration);
	}

	/**
	 * A professional licence that expires within the warning period.
	 */
	public static boolean proLicenseExpires(LicenseManagerService manager) {
		ModuleLicenseInfo info = manager.getLicenseInfo();
		if (info == null || info.isTrial() || info.getExpirationDate() == null) {
			return false;
		}
		long days = getDaysUntilExpiration(info);
		// The window is inclusive. 0 and 30 days warn; 31 and -1 do not.
		return days >= 0 && days <= EXPIRATION_WARNING_DAYS;
	}

	/**
	 * Whether a licence message about the named module concerns the given one (by name, case ignored).
	 */
	public static boolean nameMatchesModule(String licensedModuleName, LicensedModule module) {
		// A null module never matches. A null name gives false, because equalsIgnoreCase(null) is
		// false.
		return module != null && module.name().equalsIgnoreCase(licensedModuleName);
	}

	/**
	 * The product module the licence is for, named as the tool names it.
	 */
	public static ProductInfo getModuleForLicense(LicensedModule module) {
		return new ProductInfo() {
			@Override
			public String getName() {
				// Both values are read on each call, not captured when the object is made.
				return module.getModernName();
			}

			@Override
			public String getVersion() {
				// Both values are read on each call, not captured when the object is made.
				return LicenseBootstrap.getLicenseService().getProductInfo().getVersion();
			}
		};
	}

	public static String getStoreLinkForModules(boolean renewal, LicensedModule... modules) {
		// Enum names are joined with commas and not URL-encoded. Modules A and B give
		// "?products=A,B", plus "&renewal=true" for a renewal. No modules gives "?products=".
		String products = Arrays.stream(modules).map(LicensedModule::name).collect(Collectors.joining(","));
		return STORE_URL + "?products=" + products + (renewal ? "&renewal=true" : "");
	}

	/**
	 * An offline licence key is installed for the module when the module's licence comes from a
	 * licence key.
	 */
	public static boolean isOfflineLicenseInstalled(LicensedModule module, LicenseState licenseState) {
		License license = LicenseBootstrap.getSlmToolsFactory().getLicenses().getLicense(module);
		// A module with no licence gives false.
		return license != null && license.getKind() == License.LicenseKind.LICENSE_KEY;
	}

	/**
	 * True while running inside a JUnit test, where no console prompt can be answered.
	 */
	public static boolean isUnderJUnit() {
		// Only JUnit frames on the calling thread's own stack count. Code that a test starts on
		// another thread is not detected. Each call builds a full stack trace.
		return Arrays.stream(Thread.currentThread().getStackTrace())
				.anyMatch(frame -> frame.getClassName().startsWith("org.junit."));
	}
}
