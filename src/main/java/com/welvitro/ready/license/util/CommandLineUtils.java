/*
 * Runs license tasks from the command line: reading answers from standard input, checking a
 * module's license at start-up, switching it to a floating license server, and deactivating or
 * checking in a license. Two static fields are shared by all callers.
 * setFloatingLicenseServerAddress must be called before checkLicenseForModule for the server
 * switch to happen. setExitOnFailure decides whether outcomes end the process through
 * SwingUtils.exit. The prompts that call ensureInteractive throw
 * UserLicenseInteractionDisabledException when the application runs as a service.
 */
package com.welvitro.ready.license.util;

import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.swing.SwingUtils;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.license.LicenseBootstrap;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.events.LicenseServerAddressMessage;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.protection.BackupLicense;
import com.welvitro.ready.license.protection.LicensedModule;

import dev.entities.Customer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandLineUtils {

	public static final String LICENSE_NOT_VALID_MESSAGE = String.format("" +
						"%n*************************************************************************************%n" +
						"INVALID LICENSE%n" +
						"The license you have supplied is invalid%n" +
						"This error will occur if you haven't activated your license yet%n" +
						"For instructions on how to activate your license, go to%n%n" +
						"Follow the guidelines on the website, then retry this procedure%n" +
						"Shutting down...%n" +
						"*************************************************************************************%n");
	private static final Logger logger = LoggerFactory.getLogger(CommandLineUtils.class);
	/**
	 * When null or empty, checkLicenseForModule requests no server switch.
	 */
	private static String floatingLicenseServerAddress = null;
	/**
	 * Defaults to true. When false, most paths log and return instead of exiting, and the exit(0)
	 * calls after a successful release or deactivation are skipped too.
	 */
	private static boolean exitOnFailure = true;

	public static void setExitOnFailure( final boolean exitOnFailure ) {
		CommandLineUtils.exitOnFailure = exitOnFailure;
	}

	public static boolean userConfirmsToYesNoPrompt(String header, String question){
		ensureInteractive();
		System.out.println(header);
		System.out.println(question + " [y/N]: ");
		// Any answer containing a "y" in any case counts as yes, e.g. "Yes" or "okay". An empty
		// line gives false, matching the [y/N] default.
		return new Scanner(System.in).nextLine().toLowerCase().contains("y");
	}

	private static void ensureInteractive() {
		if(ApplicationEnvironment.isRunningAsService()) {
			throw new UserLicenseInteractionDisabledException();
		}
	}

	/**
	 * Unlike the prompts around it, this does not call ensureInteractive, so it reads standard
	 * input even when running as a service.
	 */
	public static String readLine(String text) {
		System.out.println(text);
		return new Scanner(System.in).nextLine();
	}

	public static Customer readCustomerInfo() {
		ensureInteractive();
		List<String> propertylist = new ArrayList<>();
		propertylist.add(Customer.PROPERTY_TITLE);
		propertylist.add(Customer.PROPERTY_FIRST_NAME);
		propertylist.add(Customer.PROPERTY_LAST_NAME);
		propertylist.add(Customer.PROPERTY_COMPANY);
		propertylist.add(Customer.PROPERTY_ADDRESS);
		propertylist.add(Customer.PROPERTY_CITY);
		propertylist.add(Customer.PROPERTY_STATE);
		propertylist.add(Customer.PROPERTY_COUNTRY);
		propertylist.add(Customer.PROPERTY_PHONE);
		propertylist.add(Customer.PROPERTY_EMAIL);
		propertylist.add(Customer.PROPERTY_ZIP);

		Map<String, String> cardValuesMap = new HashMap<>();
		System.out.println("Please provide following customer information for license activation");
		// One Scanner reads all eleven answers in list order. An empty line is stored as an empty
		// value for that property.
		Scanner reader = new Scanner(System.in);
		for(String propertyName : propertylist) {
			System.out.println(propertyName + " :");
			cardValuesMap.put(propertyName, reader.nextLine());
		}
		Customer customer = new Customer();
		customer.fromHashMap(cardValuesMap);
		return customer;
	}

	/**
	 * Sets the value for the URL of floating licence server
	 */
	public static void setFloatingLicenseServerAddress(String  floatingLicenseServerAddress) {
		CommandLineUtils.floatingLicenseServerAddress = floatingLicenseServerAddress;
	}

	public static void checkLicenseForModule(final LicensedModule module, final boolean promptForLicense) {
		try {
			final LicenseManagerService licenseManager = LicenseBootstrap.getLicenseService().getLicenseManager(module);
			String currentServerAddress = licenseManager.getFloatingLicenseServerAddress();
			// Acts when the license is invalid, or when a server address is set and differs,
			// ignoring case, from the manager's current one. For example, a valid license with the
			// same address does nothing.
			if (!licenseManager.isLicenseValid() || (!StringUtils.isNullOrEmpty(floatingLicenseServerAddress) &&
					!floatingLicenseServerAddress.equalsIgnoreCase(currentServerAddress))) {
				updateAnalyticsSetting();
				if (!StringUtils.isNullOrEmpty(floatingLicenseServerAddress)) {
					ReadyApiEventBus eventBus = EventBus.getEventBus();
					// A valid non-floating license is backed up and deactivated before the
					// floating one is installed. An invalid or already floating license goes
					// straight to installation.
					if (licenseManager.isLicenseValid() && !licenseManager.isFloatingLicense()) {
						BackupLicense backupLicense = BackupLicense.getInstance();
						backupLicense.createLicenseBackupForModule(module);
						logger.info("Backed up licenseses prior to deactivation:");
						for (Map.Entry<String, String> entry : backupLicense.getBackupFiles().entrySet()) {
							logger.info("Backed up: " + entry.getKey() + " to " + entry.getValue());
						}
						licenseManager.deactivateLicense(false);

					}
					logger.info("Setting floating license server to: {}", floatingLicenseServerAddress);
					eventBus.post(new LicenseServerAddressMessage(floatingLicenseServerAddress, module.name()));
					logger.info("Installing floating license...");
					if (licenseManager.installFloatingLicense()) {
						logger.info("Floating license installed.");
					} else {
						// A failed installation is only logged; nothing exits here.
						logger.info("Failed to install floating license.");
					}
				} else if (promptForLicense) {
					promptForLicenseAndExitIfInvalid(licenseManager);
				}
			}
		} catch (final Throwable e) {
			// The full stack trace is logged only when debug logging is on; otherwise only the
			// message is logged.
			if (logger.isDebugEnabled()) {
				logger.error("Failed to validate license.", e);
			} else {
				logger.error("Failed to validate license. Reason: " + e.getMessage());
			}
			if(exitOnFailure) {
				SwingUtils.exit(9);
			}
		}
	}

	public static void checkLicenseForModule(final LicensedModule module) {
		checkLicenseForModule(module, true);
	}

	private static void promptForLicenseAndExitIfInvalid( final LicenseManagerService licenseService ) throws Exception {
		try {
			// Waits 100 ms before prompting. An interrupt just cuts the wait short, and the
			// thread's interrupt flag stays cleared.
			Thread.sleep(100);
		} catch (final InterruptedException e1) {
			// ignore
		}
		licenseService.promptForLicenseInHeadlessMode();
		if (!licenseService.isLicenseValid()) {
			logger.error("No valid license found for module {}, shutting down.", licenseService.getLicensedModule().getModernName());
			// This exit ignores exitOnFailure.
			SwingUtils.exit(9);
		}
	}

	public static void checkinFloatingLicense(LicenseManagerService licenseManagerService) {
		try {
			licenseManagerService.checkInFloatingLicense();
            logger.info("Successfully released existing floating license");
		} catch (InvalidLicenseException | IOException e) {
            logger.info("Failed to check in floating license to {}: {}",
                        licenseManagerService.getProtectionHelper().getFloatingLicenseServerAddress(), e.getMessage());
		}
	}

	public static void deactivateOrCheckInLicense(final LicenseManagerService licenseManagerService) {
		// With exitOnFailure false, execution continues into the branches below even for an
		// invalid license.
		if (!licenseManagerService.isLicenseValid()) {
			logger.error("No valid license to deactivate/check in, shutting down.");
			if(exitOnFailure) {
				SwingUtils.exit(-1);
			}
		}

		if (licenseManagerService.isFloatingLicense()) {
			checkinFloatingLicense(licenseManagerService);
			logger.info("Released floating license for {}", licenseManagerService.getLicensedModule().getModernName());
			if(exitOnFailure) {
				SwingUtils.exit(0);
			}
		} else {
			// A nonzero result from deactivateLicense(true) counts as success, and 0 counts as
			// failure.
			if(licenseManagerService.deactivateLicense(true) != 0) {
				logger.info("License deactivated successfully.");
				if(exitOnFailure) {
					SwingUtils.exit(0);
				}
			} else {
				logger.info("Failed to deactivate license.");
				if(exitOnFailure) {
					SwingUtils.exit(-1);
				}
			}
		}
	}

	private static void updateAnalyticsSetting() {
		final boolean shareAnalyticsData = hasAnalyticsConsent();
		// With consent, DISABLE_ANALYTICS is set to false; without it, it is set to true.
		setAnalyticsDisabled(!shareAnalyticsData);
	}

	private static boolean hasAnalyticsConsent() {
		// The relative path is resolved against the working directory. Boolean.parseBoolean
		// accepts only "true", in any case, so an unset property gives false.
		final boolean fileExists = new File("analytics.dat").exists();
		final boolean vmOptionSet = Boolean.parseBoolean(System.getProperty("SHARE_ANALYTICS"));
		return fileExists || vmOptionSet;
	}

	private static void setAnalyticsDisabled(final boolean disable) {
		ApplicationEnvironment.getSoapUICore().getSettings().setBoolean(UISettings.DISABLE_ANALYTICS, disable);
		try {
			ApplicationEnvironment.getSoapUICore().saveSettings();
		} catch (final Exception e) {
			// A failed save is logged and not rethrown.
			logger.error("Failed to save settings", e);
		}
	}

	public static String readLicenseFilePath(LicensedModule module) {
		String inputStr = readLine(String.format("No valid %s license exists.\nPlease enter the absolute path of the license file (.zip or .key):",
				module.getModernName()));
		// The typed line is returned after StringUtils.removeSingleAndDoubleQuotes.
		return StringUtils.removeSingleAndDoubleQuotes(inputStr);
	}
}
