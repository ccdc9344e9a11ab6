package com.welvitro.ready;

import com.google.inject.Guice;
import com.google.inject.name.Names;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.ModuleLicenseInfo;
import com.welvitro.ready.license.api.LicenseManagerService;

import java.lang.reflect.Proxy;

/**
 * Starts a test behind the licence check: the host binds a licence manager that holds a valid
 * licence for a module (SoapUIPro unless named), as it binds the module managers through its
 * injector.
 */
public final class ValidLicenseSupport {
	private ValidLicenseSupport() {
	}

	public static void bindValidLicense() {
		bindValidLicense("SoapUIPro", null);
	}

	/**
	 * A valid licence for the module named, with the licence details given.
	 */
	public static void bindValidLicense(String module, ModuleLicenseInfo info) {
		// Only the methods listed are answered; any other manager method throws
		// UnsupportedOperationException.
		LicenseManagerService valid = (LicenseManagerService) Proxy.newProxyInstance(LicenseManagerService.class.getClassLoader(),
				new Class<?>[] { LicenseManagerService.class }, (proxy, method, args) -> {
					switch (method.getName()) {
						case "isLicenseValid":
							return true;
						case "getLicenseInfo":
							// Null for the default licence, so code reading the licence details
							// gets none.
							return info;
						// Object methods go by identity, keeping equals and hashCode consistent
						// for use in sets and maps.
						case "hashCode":
							return System.identityHashCode(proxy);
						case "equals":
							return proxy == args[0];
						case "toString":
							return "valid license";
					}
					throw new UnsupportedOperationException(method.getName());
				});
		// Replaces the factory's whole injector, so only one module is bound; a second call drops
		// the first binding.
		LicenseManagerServiceFactory.getInstance().setInjector(Guice.createInjector(binder -> binder
				.bind(LicenseManagerService.class).annotatedWith(Names.named(module)).toInstance(valid)));
	}

	public static void unbind() {
		// Called from tearDown so a licence bound in one test does not reach the next.
		LicenseManagerServiceFactory.getInstance().setInjector(null);
	}
}
