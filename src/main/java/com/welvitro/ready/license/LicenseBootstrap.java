package com.welvitro.ready.license;

import com.eviware.soapui.support.StringUtils;
import com.welvitro.ready.core.RuntimeEnvironment;
import com.welvitro.ready.license.api.ActivationMode;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.slm.DefaultSlmToolsFactory;
import com.welvitro.ready.slm.SlmConsts;
import com.welvitro.ready.slm.SlmLicenseManager;
import com.welvitro.ready.slm.SlmToolsFactory;
import com.welvitro.ready.ubl.UblConsts;
import com.welvitro.ready.ubl.UblLicenseManager;
import com.welvitro.ready.ubl.tokens.DefaultTokenManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Start-up of licensing: the command-line access options, the licence service giving one online
 * licence manager per module (over the module's legacy licence; the older online client's with
 * -DslmEnabled=true, UblConsts.UBL_ENABLED_PROPERTY), and the online client's tools.
 */
public class LicenseBootstrap {
	private static final Logger logger = LoggerFactory.getLogger(SlmConsts.LICENSE_LOG_NAME);

	/**
	 * Empty options until setArguments replaces them.
	 */
	private static TemporaryAccessParams temporaryAccessParams = new TemporaryAccessParams();

	static {
		// Runs on first use of this class. Setting the creator drops managers already made, so
		// later calls get the kind chosen here.
		LicenseManagerServiceFactory.getInstance().setOptimizelyUblEnabled(Boolean.getBoolean(UblConsts.UBL_ENABLED_PROPERTY));
	}

	/**
	 * Takes the licence-server access options (-K, -U/-V, -ci/-cs) from the program arguments.
	 */
	public static void setArguments(String[] args) {
		temporaryAccessParams = TemporaryAccessParams.fromArguments(args);
	}

	public static LicenseService getLicenseService() {
		return LicenseManagerServiceFactory.getInstance();
	}

	public static SlmToolsFactory getSlmToolsFactory() {
		return DefaultSlmToolsFactory.getInstance();
	}

	public static TemporaryAccessParams getTemporaryAccessParams() {
		return temporaryAccessParams;
	}

	/**
	 * Anonymous access is asked for with -DlicenseApiAccessForEveryone=true.
	 */
	public static boolean isAccessForEveryoneEnabledFromCLI() {
		return Boolean.getBoolean(SlmConsts.SLM_API_ACCESS_FOR_EVERYONE);
	}

	/**
	 * The download key the product was installed with, as the module licences hold it.
	 */
	public static String getDownloadKey() {
		// Modules are asked in list order; the first non-empty key wins, and null when none holds
		// one.
		for (LicensedModule module : getLicenseService().getLicensedModules()) {
			String key = getLicenseService().getLicenseManager(module).getDownloadKey();
			if (StringUtils.hasContent(key)) {
				return key;
			}
		}
		return null;
	}

	public static void clearDownloadKey() {
		for (LicensedModule module : getLicenseService().getLicensedModules()) {
			getLicenseService().getLicenseManager(module).setDownloadKey(null);
		}
	}

	/**
	 * On the command line the user is signed in first, through the client that holds the licences;
	 * then each module's online licence manager takes up its licence.
	 */
	public static void initializeSlmLicenseManagers(boolean headless) {
		if (RuntimeEnvironment.isCommandLine()) {
			// If any module's manager is the older client's, that client's token login is used;
			// otherwise the online authenticator signs in.
			if (getLicenseService().getLicensedModules().stream().anyMatch(module -> getLicenseService().getLicenseManager(module) instanceof UblLicenseManager)) {
				DefaultTokenManager.getInstance().login(false, false);
			} else {
				getSlmToolsFactory().getAuthenticator().login(false);
			}
		}
		for (LicensedModule module : getLicenseService().getLicensedModules()) {
			LicenseManagerService manager = getLicenseService().getLicenseManager(module);
			if (manager instanceof SlmLicenseManager || manager instanceof UblLicenseManager) {
				try {
					// A module that fails is logged and the remaining modules are still
					// initialized.
					if (manager instanceof UblLicenseManager) {
						((UblLicenseManager) manager).initLicenseSupport(ActivationMode.ACTIVATE, headless, true);
					} else {
						((SlmLicenseManager) manager).initLicenseSupport(ActivationMode.ACTIVATE, headless, true);
					}
				} catch (Exception e) {
					// Only the exception message is logged, without the stack trace.
					logger.error(String.format("Failed to initialize the license of %s: %s", module.getModernName(), e.getMessage()));
				}
			}
		}
	}
}
