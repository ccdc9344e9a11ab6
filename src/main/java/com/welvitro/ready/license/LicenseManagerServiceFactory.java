package com.welvitro.ready.license;

import com.google.inject.Binding;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.name.Names;
import com.welvitro.analytics.api.ProductInfo;
import com.welvitro.ready.core.RuntimeEnvironment;
import com.welvitro.ready.license.analytics.ReadyApiLicenseAnalytics;
import com.welvitro.ready.license.analytics.ReadyApiProductInfo;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.util.CommandLineUtils;
import com.welvitro.ready.slm.DefaultSlmLicenseManager;
import com.welvitro.ready.ubl.DefaultUblLicenseManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gives the licence manager of each licensed module. The raw manager is made once per module by the
 * creator set at start-up (the legacy manager until then); a module that a Guice module exposes under
 * its name (LicenseCombinedModule) is served through that wrapped manager.
 */
public class LicenseManagerServiceFactory implements LicenseService, LicenseServiceInternal {
	private static final Logger logger = LoggerFactory.getLogger(LicenseManagerServiceFactory.class);
	private static final LicenseManagerServiceFactory instance = new LicenseManagerServiceFactory();
	/**
	 * A fixed order. checkLicenses prompts for the first (SoapUIPro), and getDownloadKey asks
	 * modules in this order.
	 */
	private static final List<LicensedModule> LICENSED_MODULES = Collections.unmodifiableList(Arrays.asList(
			LicensedModule.SoapUIPro, LicensedModule.LoadUI, LicensedModule.ServiceV, LicensedModule.ReadyAPIBundle));

	/**
	 * The cache is touched only inside synchronized methods.
	 */
	private final Map<LicensedModule, LicenseManagerService> rawServices = new EnumMap<>(LicensedModule.class);
	private Function<LicensedModule, LicenseManagerService> managerCreator = LicenseManagerServiceImpl::new;
	private Injector injector;

	public static LicenseManagerServiceFactory getInstance() {
		return instance;
	}

	public static boolean isValidSoapUIProLicensePresent() {
		// Goes through the bound, wrapped manager where there is one, unlike getLicenseManager.
		return getInstance().getLicenseManagerServiceForModule(LicensedModule.SoapUIPro).isLicenseValid();
	}

	@Inject
	public void setInjector(Injector injector) {
		this.injector = injector;
	}

	/**
	 * The cache is cleared so managers from the old creator are dropped. Callers already holding
	 * one keep it.
	 */
	synchronized void setManagerCreator(Function<LicensedModule, LicenseManagerService> managerCreator) {
		this.managerCreator = managerCreator;
		rawServices.clear();
	}

	public synchronized LicenseManagerService getRawLicenseManagerServiceForModule(LicensedModule module) {
		// At most one manager per module for each creator.
		return rawServices.computeIfAbsent(module, managerCreator);
	}

	public LicenseManagerService getLicenseManagerServiceForModule(LicensedModule module) {
		if (injector != null) {
			// The binding is looked up by the module's enum name; an unbound module falls back to
			// the raw manager.
			Binding<LicenseManagerService> binding = injector.getExistingBinding(Key.get(LicenseManagerService.class, Names.named(module.name())));
			if (binding != null) {
				return binding.getProvider().get();
			}
		}
		return getRawLicenseManagerServiceForModule(module);
	}

	@Override
	public LicenseManagerService getLicenseManager(LicensedModule module) {
		// Always the raw manager, ignoring injector bindings.
		return getRawLicenseManagerServiceForModule(module);
	}

	@Override
	public List<LicensedModule> getLicensedModules() {
		return LICENSED_MODULES;
	}

	@Override
	public ProductInfo getProductInfo() {
		return ReadyApiProductInfo.getInstance();
	}

	/**
	 * With the switch on, each module's licence manager is the older online client's
	 * (DefaultUblLicenseManager); with it off, the online client's (DefaultSlmLicenseManager). Both run
	 * over the module's legacy licence.
	 */
	@Override
	public void setOptimizelyUblEnabled(boolean newValue) {
		setManagerCreator(newValue
				? module -> new DefaultUblLicenseManager(module, new LicenseManagerServiceImpl(module), ReadyApiLicenseAnalytics.getInstance())
				: module -> new DefaultSlmLicenseManager(module, new LicenseManagerServiceImpl(module)));
	}

	@Override
	public boolean hasValidLicense() {
		// One module with a valid licence is enough.
		return getLicensedModules().stream().anyMatch(module -> getLicenseManager(module).isLicenseValid());
	}

	/**
	 * On the command line each module without a valid licence is checked there (a licence is prompted
	 * for); elsewhere the outcome is logged.
	 */
	@Override
	public void checkLicenses(String reason) {
		if (RuntimeEnvironment.isCommandLine()) {
			if (!hasValidLicense()) {
				// Only the first listed module is checked.
				CommandLineUtils.checkLicenseForModule(getLicensedModules().get(0));
			}
		} else if (!hasValidLicense()) {
			logger.info("No valid license. {}", reason);
		}
	}
}
