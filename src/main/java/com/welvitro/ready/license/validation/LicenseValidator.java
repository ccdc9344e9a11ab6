package com.welvitro.ready.license.validation;

import com.welvitro.ready.license.ModuleLicenseInfo;
import com.welvitro.ready.license.exception.InvalidLicenseException;

import java.io.File;

/**
 * Checks a licence before it is installed from the given file.
 */
public interface LicenseValidator {
	/**
	 * The licence is rejected by throwing. Returning normally accepts it.
	 */
	void validateLicense(File licenseFile, ModuleLicenseInfo moduleInfo) throws InvalidLicenseException;
}
