/*
 * Contract of a per-module licence manager; most methods are left to implementations, and the
 * defaults here only adapt older call forms and supply fallbacks. The two- and three-flag
 * initLicenseSupport forms end in initLicenseSupport(ActivationMode, headless) and skip it unless
 * forced or not yet initialized, so they may be called repeatedly. getNumberOfAllowedRunningVirts
 * reads through getLicenseInfo, and getLicense and getLicenseNoAcquire answer null unless an
 * implementation overrides them.
 */
package com.welvitro.ready.license.api;

import com.welvitro.ready.license.ModuleLicenseInfo;
import com.welvitro.ready.license.events.LicenseLostMessage;
import com.welvitro.ready.license.exception.ExpireDateNotSetException;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.protection.LicenseActivationResult;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.protection.SoapuiProtectionSupport;
import com.welvitro.ready.slm.tokens.license.License;

import dev.entities.Customer;

import java.io.IOException;
import java.net.URL;
import java.util.Date;

/**
 * The licence of one module: its initialization, validity, installation, activation and release.
 * The older call forms (initLicenseSupport(allowExternalAct, forceInit[, mode]), runtimeExpiration())
 * are served through the newer ones.
 */
public interface LicenseManagerService {

	void initLicenseSupport(boolean headless) throws IOException, InvalidLicenseException;

	/**
	 * The form the older overloads end in; headless true means the caller expects no dialogs to be
	 * shown.
	 */
	void initLicenseSupport(ActivationMode activationMode, boolean headless) throws IOException, InvalidLicenseException;

	/**
	 * Older form: external activation allowed means dialogs may be shown, so it is not headless.
	 */
	default void initLicenseSupport(boolean allowExternalAct, boolean forceInit) throws IOException, InvalidLicenseException {
		// Always supplies ACTIVATE, the enum's only constant, so this form behaves like the
		// three-flag form.
		initLicenseSupport(allowExternalAct, forceInit, ActivationMode.ACTIVATE);
	}

	default void initLicenseSupport(boolean allowExternalAct, boolean forceInit, ActivationMode mode) throws IOException, InvalidLicenseException {
		// Without forceInit an initialized manager is left alone; e.g. (true, false) on an
		// initialized manager does nothing, while (true, true) initializes again with headless
		// false.
		if (forceInit || !isLicenseInitialized()) {
			// The flag is inverted here: allowExternalAct true becomes headless false.
			initLicenseSupport(mode, !allowExternalAct);
		}
	}

	boolean isLicenseValid();

	ModuleLicenseInfo getLicenseInfo();

	default int getNumberOfAllowedRunningVirts() {
		ModuleLicenseInfo licenseInfo = getLicenseInfo();
		// Missing licence info counts as zero allowed running virts instead of failing.
		return licenseInfo == null ? 0 : licenseInfo.getNumberOfAllowedRunningVirts();
	}

	void runtimeExpiration(boolean activationConfirmed, LicenseLostMessage.Reason reason);

	default void runtimeExpiration() {
		// With no arguments the expiration is taken as unconfirmed and reported as
		// LICENSE_EXPIRED.
		runtimeExpiration(false, LicenseLostMessage.Reason.LICENSE_EXPIRED);
	}

	Date getReservedLicenseStartDate();

	boolean installFloatingLicense() throws InvalidLicenseException, IOException, ExpireDateNotSetException;

	void installTrialLicense() throws IOException, InvalidLicenseException;

	LicensedModule getLicensedModule();

	LicensedModule getOriginLicensedModule();

	void saveVersionAndInstallationType();

	boolean isLicensePresent();

	boolean hasTrialExpiredRecently();

	boolean hasProExpiredRecently();

	String getLicenseFilePath();

	void activateLicense();

	/**
	 * DeactivateLicenseAction treats any non-zero result as success, so zero must keep meaning
	 * failure.
	 */
	int deactivateLicense(boolean validate);

	void invalidateLicense();

	void promptForLicenseInHeadlessMode() throws IOException, InvalidLicenseException;

	void installLicenseInHeadlessMode(String fileName) throws IOException, InvalidLicenseException;

	boolean isFloatingLicense();

	void checkInFloatingLicense() throws IOException, InvalidLicenseException;

	void deleteExistingLicense();

	String getFloatingLicenseServerAddress();

	boolean reserveLicenseExists();

	boolean isLicenseInitialized();

	void beforeInstallation(LicensedModule licensedModule);

	boolean supports(LicensedModule featureModule);

	String getExpiredLicenseNumber();

	Date getExpiredLicenseExpiryDate();

	void rememberThatExpirePopupIsShown();

	boolean isExpireInNumberOfDaysPopupShown();

	LicenseActivationResult activateLicenseOnline(Customer customer, LicensedModule featureModule) throws IOException, InvalidLicenseException;

	String getOfflineDeactivationMessage();

	String getOfflineActivationMessage();

	String getOfflineActivationMessage(LicensedModule featureModule);

	LicenseActivationResult completeOfflineActivation(byte[] activationString) throws IOException, InvalidLicenseException;

	SoapuiProtectionSupport getProtectionHelper();

	String getRelatedLicenseMessage();

	void setDownloadKey(String currentKey, LicensedModule downloadedProduct);

	void setDownloadKey(String currentKey);

	String getDownloadKey();

	URL getTrialLink();

	void setTrialLink(URL url);

	LicenseProvider getLicenseProvider();

	/**
	 * The licence held through the online licensing client, acquired first if there is none; null
	 * where the module's licence is not held online.
	 */
	default License getLicense() {
		// Stays null for managers whose licence is not held through the online client, so callers
		// must check for null.
		return null;
	}

	/**
	 * The licence held through the online licensing client, without acquiring one.
	 */
	default License getLicenseNoAcquire() {
		// Same null default as getLicense, but an overriding manager must not acquire a licence
		// here.
		return null;
	}
}
