package com.welvitro.ready.license;

import com.welvitro.analytics.api.ProductInfo;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.protection.LicensedModule;

import java.util.List;

/**
 * The licences of the product: one licence manager per licensed module.
 */
public interface LicenseService {
	LicenseManagerService getLicenseManager(LicensedModule module);

	/**
	 * LicenseStateManager walks this list to reach every module's manager.
	 */
	List<LicensedModule> getLicensedModules();

	ProductInfo getProductInfo();

	/**
	 * Checks the licences again; the reason tells why (empty when there is none to tell).
	 */
	void checkLicenses(String reason);

	/**
	 * One answer for the whole product, not for a single module.
	 */
	boolean hasValidLicense();
}
