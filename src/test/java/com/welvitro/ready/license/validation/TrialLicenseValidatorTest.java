/*
 * Checks that TrialLicenseValidator accepts a trial licence unless the stored preferences show
 * that an installed module related to it already used its trial. trialOf wraps a module in licence
 * info whose type is always TRIAL. The preferences are shared state reached through LicenseUtil,
 * so every module's activation info is cleared after each test to keep later tests from seeing it.
 */
package com.welvitro.ready.license.validation;

import com.welvitro.ready.license.BasicModuleLicenseInfo;
import com.welvitro.ready.license.LicenseType;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.util.LicenseUtil;

import java.io.File;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.fail;

public class TrialLicenseValidatorTest {
	@org.junit.BeforeClass
	public static void commandLineMode() {
		com.welvitro.ready.core.RuntimeEnvironment.setCommandLine(true);
	}


	private static BasicModuleLicenseInfo trialOf(LicensedModule module) {
		return new BasicModuleLicenseInfo(module) {
			@Override
			public LicenseType getType() {
				return LicenseType.TRIAL;
			}
		};
	}

	@After
	public void clearPreferences() {
		for (LicensedModule module : LicensedModule.values()) {
			LicenseUtil.licenseUserPreferences.clearLicenseActivationInfo(module.name());
		}
	}

	@Test
	public void trialPassesUnlessARelatedInstalledModuleHadItsTrial() throws Exception {
		TrialLicenseValidator validator = TrialLicenseValidator.getInstance();
		// The same file is passed for every module, so only the module and the stored preferences
		// change between calls.
		File file = new File("trial.key");
		// With no stored trial info a SoapUIPro trial passes; a refusal would throw
		// InvalidLicenseException and fail the test.
		validator.validateLicense(file, trialOf(LicensedModule.SoapUIPro));

		// the bundle was installed and used its trial: functional testing and performance are refused,
		// a module outside the bundle still passes
		LicenseUtil.licenseUserPreferences.setInstallationType(LicensedModule.ReadyAPIBundle.name(), LicenseType.TRIAL.ordinal());
		// The installation type just above is stored as the ordinal of LicenseType.TRIAL, so the
		// stored value depends on that enum's order.
		LicenseUtil.licenseUserPreferences.setTrialVersion(LicensedModule.ReadyAPIBundle.name(), "3.0.0");
		assertRefused(validator, file, LicensedModule.SoapUING);
		assertRefused(validator, file, LicensedModule.LoadUI);
		validator.validateLicense(file, trialOf(LicensedModule.TestEngine));
	}

	/**
	 * Passes only when validateLicense throws InvalidLicenseException; any other exception
	 * propagates and fails the calling test.
	 */
	private static void assertRefused(TrialLicenseValidator validator, File file, LicensedModule module) {
		try {
			validator.validateLicense(file, trialOf(module));
			fail(module + " trial passed");
		} catch (InvalidLicenseException expected) {
		}
	}
}
