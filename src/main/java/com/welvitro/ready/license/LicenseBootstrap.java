package com.welvitro.ready.license;

/**
 * Start-up of licensing: the licence service of the product.
 */
public class LicenseBootstrap {

	public static LicenseService getLicenseService() {
		return LicenseManagerServiceFactory.getInstance();
	}
}
