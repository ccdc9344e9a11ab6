/*
 * Lazily creates one shared product-info object, handing the licence-manager factory and product
 * version to its superclass, and names the product after the core module.
 */
package com.welvitro.ready.license.analytics;

import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.license.LicenseManagerServiceFactory;

/**
 * Analytics product info of the tool, with the licence it last learned of.
 */
public class ReadyApiProductInfo extends AbstractReadyApiProductInfo {
	private static ReadyApiProductInfo instance;

	private ReadyApiProductInfo() {
		super(LicenseManagerServiceFactory.getInstance(), ReadyApiCoreModule.READY_API_VERSION);
	}

	/**
	 * Synchronized so concurrent first calls build only one instance.
	 */
	public static synchronized ReadyApiProductInfo getInstance() {
		if (instance == null) {
			instance = new ReadyApiProductInfo();
		}
		return instance;
	}

	@Override
	public String getName() {
		return ReadyApiCoreModule.READY_API_NAME;
	}
}
