/*
 * Registers the licensing wiring with Guice: it installs the combined licence module for the
 * functional-testing module, binds process-wide objects taken from their own getInstance methods,
 * adds a validator to a set other modules can extend, and has static fields injected into two UI
 * classes once the injector is built.
 */
package com.welvitro.ready.license;

import com.google.inject.AbstractModule;
import com.google.inject.multibindings.Multibinder;
import com.welvitro.ready.license.protection.BackupLicense;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.proxy.ProtectionProxyHandler;
import com.welvitro.ready.license.ui.LicenseViewFactory;
import com.welvitro.ready.license.ui.LicenseViewFactoryImpl;
import com.welvitro.ready.license.ui.LicenseViewFactorySingleton;
import com.welvitro.ready.license.ui.wizard.install.InstallLicenseWizard;
import com.welvitro.ready.license.validation.LicenseInstallationValidator;
import com.welvitro.ready.license.validation.TrialLicenseInstallationValidator;

/**
 * The licensing bindings the host's injector holds: the combined licence of the functional-testing
 * module, the licence service, and the licence UI's factory and helpers.
 */
public class LicenseModule extends AbstractModule {
	@Override
	protected void configure() {
		install(new LicenseCombinedModule(LicensedModule.SoapUING));
		bind(LicenseManagerServiceFactory.class).toInstance(LicenseManagerServiceFactory.getInstance());
		// The provider calls getInstance on each injection instead of capturing one object while
		// configure runs.
		bind(ProtectionProxyHandler.class).toProvider(ProtectionProxyHandler::getInstance);
		bind(BackupLicense.class).toInstance(BackupLicense.getInstance());
		// Contributes one element to a Set of validators; other modules may add theirs to the same
		// set binding.
		Multibinder.newSetBinder(binder(), LicenseInstallationValidator.class).addBinding().to(TrialLicenseInstallationValidator.class);
		bind(LicenseViewFactory.class).to(LicenseViewFactoryImpl.class);
		requestStaticInjection(LicenseViewFactorySingleton.class, InstallLicenseWizard.class);
	}
}
