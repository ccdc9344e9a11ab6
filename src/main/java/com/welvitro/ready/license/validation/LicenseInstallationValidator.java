package com.welvitro.ready.license.validation;

import com.welvitro.ready.license.LicenseData;
import com.welvitro.ready.license.exception.InvalidLicenseException;

import java.io.File;

/**
 * Checks a licence file of the protection library before it is installed.
 */
public interface LicenseInstallationValidator {
	/**
	 * The licence is rejected by throwing. Returning normally accepts it.
	 */
	void validateLicense(File licenseFile, LicenseData licenseData) throws InvalidLicenseException;
}
