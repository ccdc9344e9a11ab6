package com.welvitro.ready.license.util;

import com.jp.protection.pub.License;
import com.welvitro.ready.license.ModuleLicenseInfo;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Licence-file operations done through the protection library.
 */
public class LicenseFileUtil {
	private static final Logger logger = LoggerFactory.getLogger(LicenseFileUtil.class);

	/**
	 * Asks the protection library for a renewal of the given licence. True only when a renewed licence was received.
	 */
	public static boolean checkForRenewalLicense(ModuleLicenseInfo licenseInfo) {
		if (licenseInfo == null) {
			return false;
		}
		try {
			return License.renew(licenseInfo.getLicenseId()) != null;
		} catch (IOException e) {
			logger.info("License renewal failed: {}", e.getMessage());
			return false;
		}
	}
}
