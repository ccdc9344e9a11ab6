/*
 * Guice private module that acts only for the module named "SoapUING": it creates a
 * CombinedSoapUILicenseManagerService, has Guice inject its members, and publishes it wrapped in a
 * LicenseManagerServiceWrapper under a binding named after the module. For any other module,
 * configure binds nothing.
 */
package com.welvitro.ready.license;

import com.google.inject.Key;
import com.google.inject.PrivateModule;
import com.google.inject.name.Names;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.support.LicenseManagerServiceWrapper;

public class LicenseCombinedModule extends PrivateModule {

	private final LicensedModule licensedModule;

	public LicenseCombinedModule(LicensedModule licensedModule) {
		super();
		this.licensedModule = licensedModule;
	}

	@Override
	protected void configure() {
		if (licensedModule.name().equals("SoapUING")) {
			CombinedSoapUILicenseManagerService licenseManagerService = new CombinedSoapUILicenseManagerService();
			// The service is built with new rather than by Guice, so requestInjection is what
			// fills its injected members when the injector is created.
			requestInjection(licenseManagerService);
			exposeWrappedLicense(licenseManagerService);
		}

	}

	private void exposeWrappedLicense(LicenseManagerService licenseManagerService) {
		LicenseManagerServiceWrapper managerServiceWrapper = new LicenseManagerServiceWrapper(licenseManagerService, licensedModule);
		bind(LicenseManagerService.class).annotatedWith(Names.named(licensedModule.name())).toInstance(managerServiceWrapper);
		// Bindings in a private module stay hidden from the parent injector unless exposed, and
		// this key must match the bind above exactly, name included.
		expose(Key.get(LicenseManagerService.class, Names.named(licensedModule.name())));
	}

}
