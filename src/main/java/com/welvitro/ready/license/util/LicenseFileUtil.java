/*
 * Asks the protection library to renew a module licence and hands the renewed licence to the
 * module's legacy licence service.
 */
package com.welvitro.ready.license.util;

import com.jp.protection.pub.License;
import com.welvitro.ready.license.LicenseData;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.LicenseManagerServiceImpl;
import com.welvitro.ready.license.ModuleLicenseInfo;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.slm.SlmLicenseManagerTest;
import com.welvitro.ready.ubl.UblLicenseManagerTest;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Licence-file operations done through the protection library.
 */
public class LicenseFileUtil {
	private static final Logger logger = LoggerFactory.getLogger(LicenseFileUtil.class);

	/**
	 * Asks the protection library for a renewal of the given licence and installs the renewed licence as the
	 * module's licence. True only when a renewed licence was received.
	 */
	public static boolean checkForRenewalLicense(ModuleLicenseInfo licenseInfo) {
		// With no licence info there is nothing to renew.
		if (licenseInfo == null) {
			return false;
		}
		try {
			// The renewal is looked up by licence id; a null result means no renewal exists, and
			// the method returns false.
			License renewed = License.renew(licenseInfo.getLicenseId());
			if (renewed == null) {
				return false;
			}
			LicenseManagerService manager = LicenseManagerServiceFactory.getInstance().getLicenseManager(licenseInfo.getLicensedModule());
			// Managers for the online licensing clients wrap a legacy service, so they are
			// unwrapped here before the instanceof check below.
			if (manager instanceof SlmLicenseManagerTest) {
				manager = ((SlmLicenseManagerTest) manager).getLegacyLicenseManager();
			} else if (manager instanceof UblLicenseManagerTest) {
				manager = ((UblLicenseManagerTest) manager).getLegacyLicenseManager();
			}
			// When the manager is not this implementation, nothing is installed, yet the method
			// still returns true because a renewal was received.
			if (manager instanceof LicenseManagerServiceImpl) {
				LicenseData data = new LicenseData(renewed);
				data.setLicensedModule(licenseInfo.getLicensedModule());
				((LicenseManagerServiceImpl) manager).installRenewedLicense(data);
			}
			return true;
		} catch (IOException e) {
			logger.info("License renewal failed: {}", e.getMessage());
			return false;
		}
	}
}
