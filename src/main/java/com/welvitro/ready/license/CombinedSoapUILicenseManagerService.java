package com.welvitro.ready.license;

import com.welvitro.ready.license.protection.LicensedModule;

/**
 * The legacy licence of the functional-testing module, which a licence of its Pro edition also grants.
 */
public class CombinedSoapUILicenseManagerService extends LicenseManagerServiceImpl {

	public CombinedSoapUILicenseManagerService() {
		super(LicensedModule.SoapUING);
	}

	@Override
	public boolean isLicenseValid() {
		// Valid by its own licence or by a valid Pro licence.
		return super.isLicenseValid() || LicenseManagerServiceFactory.isValidSoapUIProLicensePresent();
	}

	@Override
	public boolean supports(LicensedModule featureModule) {
		// Answers for both modules, not only its own.
		return featureModule == LicensedModule.SoapUING || featureModule == LicensedModule.SoapUIPro;
	}
}
