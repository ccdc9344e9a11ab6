/*
 * Holds one module's legacy licence as LicenseData, which is loaded from the module's key file at
 * start-up, installed from a file named on the console, activated online or offline, or renewed.
 * Each change to the held licence goes through setLicense, which posts LicenseUpdatedMessage. Each
 * loss goes through legacyRuntimeExpiration, which clears the licence and posts LicenseLostMessage
 * only when one was held. Validity, presence and the expiry queries are all worked out from the
 * held data alone. A floating licence is tracked by a flag that checkout sets and check-in clears,
 * and its server address arrives over the event bus.
 */
package com.welvitro.ready.license;

import com.google.inject.Inject;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.ReadyApiPaths;
import com.welvitro.ready.license.api.ActivationMode;
import com.welvitro.ready.license.api.LicenseProvider;
import com.welvitro.ready.license.events.LicenseLostMessage;
import com.welvitro.ready.license.events.LicenseServerAddressMessage;
import com.welvitro.ready.license.events.LicenseUpdatedMessage;
import com.welvitro.ready.license.exception.ExpireDateNotSetException;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.protection.LicenseActivationResult;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.protection.SoapuiProtectionSupport;
import com.welvitro.ready.license.util.CommandLineUtils;
import com.welvitro.ready.license.validation.LicenseInstallationValidator;
import com.welvitro.ready.license.validation.TrialLicenseInstallationValidator;

import dev.entities.Customer;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Date;

import net.engio.mbassy.listener.Handler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The legacy licence of one module: a licence file (module name + ".key" in the data directory) or a
 * floating licence, read, activated and checked out through the protection library.
 */
public class LicenseManagerServiceImpl extends LicenseManagerServiceBase {
	private static final Logger logger = LoggerFactory.getLogger(LicenseManagerServiceImpl.class);

	private final LicensedModule licensedModule;
	/**
	 * One per manager, built for this module; it reads, activates and checks out licences and
	 * holds the floating server address.
	 */
	private final SoapuiProtectionSupport protectionHelper;
	/**
	 * Set only through Guice injection; until then, file installs skip this check.
	 */
	private LicenseInstallationValidator installationValidator;
	/**
	 * Null means no licence, and every licence query here checks for that first.
	 */
	private LicenseData licenseData;
	/**
	 * Set by installFloatingLicense and cleared by checkInFloatingLicense; checkout itself does
	 * not touch licenseData.
	 */
	private boolean floatingLicense;
	private boolean expirePopupShown;
	private URL trialLink;

	public LicenseManagerServiceImpl(LicensedModule licensedModule) {
		this.licensedModule = licensedModule;
		this.protectionHelper = new SoapuiProtectionSupport(licensedModule);
		// Each instance receives every server-address message and keeps only those naming its own
		// module.
		EventBus.getEventBus().register(this);
	}

	@Inject
	public void setInstallationValidator(TrialLicenseInstallationValidator installationValidator) {
		this.installationValidator = installationValidator;
	}

	/**
	 * Reads the installed licence file, if there is one; a file the protection library refuses leaves
	 * the module without a licence.
	 */
	@Override
	protected void doInitLicenseSupport(boolean allowExternalAct, boolean forceInit, ActivationMode mode) {
		// The module's enum name plus .key under the data directory; for example, the LoadUI
		// module reads LoadUI.key.
		File licenseFile = new File(getLicenseFilePath());
		if (licenseFile.isFile()) {
			try {
				installLicense(licenseFile);
			} catch (InvalidLicenseException | IOException e) {
				logger.info("Installed {} license refused: {}", licensedModule.name(), e.getMessage());
			}
		}
		// Set whether or not a licence file was found or accepted.
		licenseInitialized = true;
	}

	@Override
	public void initLicenseSupport(boolean headless) throws IOException, InvalidLicenseException {
		initLicenseSupport(ActivationMode.ACTIVATE, headless);
	}

	@Override
	public void initLicenseSupport(ActivationMode activationMode, boolean headless) throws IOException, InvalidLicenseException {
		// headless is inverted into allowExternalAct, and forceInit is false, so a headless call
		// passes false, false and the mode to the base class.
		initLicenseSupport(!headless, false, activationMode);
	}

	/**
	 * An accepted licence file is kept where the next start reads it.
	 */
	private void installLicense(File licenseFile) throws InvalidLicenseException, IOException {
		// A file the library refuses throws here, before anything is copied or the held licence
		// changes.
		LicenseData data = protectionHelper.readLicense(licenseFile);
		if (installationValidator != null) {
			// If the validator throws, nothing is copied and the held licence stays as it was.
			installationValidator.validateLicense(licenseFile, data);
		}
		Path stored = Paths.get(getLicenseFilePath());
		// The copy is skipped when the given file is the stored one, as at start-up; isSameFile is
		// asked only once the stored file exists, because it needs both paths to exist when they
		// differ.
		if (!Files.exists(stored) || !Files.isSameFile(licenseFile.toPath(), stored)) {
			Files.createDirectories(stored.getParent());
			// Replaces any earlier key file of this module.
			Files.copy(licenseFile.toPath(), stored, StandardCopyOption.REPLACE_EXISTING);
		}
		// Set only after the file is stored, so a failed copy leaves the old licence held.
		setLicense(data);
	}

	public void installRenewedLicense(LicenseData data) {
		// Replaces the held data without writing a key file, so the next start reads whatever file
		// is stored.
		setLicense(data);
	}

	private void setLicense(LicenseData data) {
		licenseData = data;
		// Posted on every set, even when the same data is set again, and carries the module's enum
		// name.
		EventBus.getEventBus().post(new LicenseUpdatedMessage(licensedModule.name()));
	}

	@Handler
	public void handleLicenseServerAddress(LicenseServerAddressMessage message) {
		if (licensedModule.name().equals(message.getLicensedModuleName())) {
			protectionHelper.setFloatingLicenseServerAddress(message.getServerAddress());
		}
	}

	public void legacyRuntimeExpiration(LicenseLostMessage.Reason reason) {
		// The null check makes repeated losses silent: only the first one clears the licence and
		// posts a message.
		if (licenseData != null) {
			licenseData = null;
			EventBus.getEventBus().post(new LicenseLostMessage(licensedModule.name(), reason));
		}
	}

	@Override
	public void runtimeExpiration(boolean activationConfirmed, LicenseLostMessage.Reason reason) {
		// Only the reason is passed on; activationConfirmed does not change the outcome.
		legacyRuntimeExpiration(reason);
	}

	@Override
	public boolean isLicenseValid() {
		// A licence with no expiry date is valid without asking isExpired; with a date set,
		// isExpired decides.
		return licenseData != null && (licenseData.getExpirationDate() == null || !licenseData.isExpired());
	}

	@Override
	public ModuleLicenseInfo getLicenseInfo() {
		return licenseData;
	}

	@Override
	public Date getReservedLicenseStartDate() {
		return null;
	}

	@Override
	public boolean installFloatingLicense() throws InvalidLicenseException, IOException, ExpireDateNotSetException {
		// A failing checkout throws before the flag is set, so floatingLicense stays false and
		// true is returned only on success.
		protectionHelper.checkoutFloatingLicense();
		floatingLicense = true;
		return true;
	}

	@Override
	public void installTrialLicense() throws IOException, InvalidLicenseException {
		throw new InvalidLicenseException("A trial of " + licensedModule.getModernName() + " is started online.");
	}

	@Override
	public LicensedModule getLicensedModule() {
		return licensedModule;
	}

	@Override
	public LicensedModule getOriginLicensedModule() {
		// Gives the module named in the licence data, which can differ from this manager's module;
		// with no licence, this manager's own module.
		return licenseData == null ? licensedModule : licenseData.getLicensedModule();
	}

	@Override
	public void saveVersionAndInstallationType() {
	}

	@Override
	public boolean isLicensePresent() {
		return licenseData != null;
	}

	@Override
	public boolean hasTrialExpiredRecently() {
		// The trial and Pro expiry queries split on isTrial; neither considers how long ago the
		// licence expired.
		return licenseData != null && licenseData.isTrial() && licenseData.isExpired();
	}

	@Override
	public boolean hasProExpiredRecently() {
		return licenseData != null && !licenseData.isTrial() && licenseData.isExpired();
	}

	@Override
	public String getLicenseFilePath() {
		// Start-up reading, file installs and deletion all use this same path.
		return ReadyApiPaths.relativeToReadyApiDataDir(licensedModule.name() + ".key");
	}

	@Override
	public void activateLicense() {
	}

	/**
	 * 0 when there was no licence to deactivate, 1 when it was removed.
	 */
	@Override
	public int deactivateLicense(boolean validate) {
		// With no licence held, the key file is left untouched.
		if (licenseData == null) {
			return 0;
		}
		// Deletes the key file, then clears the licence and posts LICENSE_DEACTIVATED.
		deleteExistingLicense();
		return 1;
	}

	@Override
	public void invalidateLicense() {
		legacyRuntimeExpiration(LicenseLostMessage.Reason.LICENSE_INVALID);
	}

	/**
	 * Asks on the console for a licence file and installs it; a refused file, or no answer, prints the
	 * invalid-licence text and is thrown on.
	 */
	@Override
	public void promptForLicenseInHeadlessMode() throws IOException, InvalidLicenseException {
		try {
			// The console answer goes through the same install as any other file, including the
			// copy into the data directory.
			installLicenseInHeadlessMode(CommandLineUtils.readLicenseFilePath(licensedModule));
		} catch (InvalidLicenseException | RuntimeException e) {
			System.out.print(CommandLineUtils.LICENSE_NOT_VALID_MESSAGE);
			throw e;
		}
	}

	@Override
	public void installLicenseInHeadlessMode(String fileName) throws IOException, InvalidLicenseException {
		installLicense(new File(fileName));
	}

	@Override
	public boolean isFloatingLicense() {
		return floatingLicense;
	}

	@Override
	public void checkInFloatingLicense() throws IOException, InvalidLicenseException {
		if (!floatingLicense) {
			// Checking in without a checkout throws instead of dropping the licence.
			throw new InvalidLicenseException("No floating license is checked out.");
		}
		floatingLicense = false;
		// Check-in also drops any held licence data, posting a loss only if some was held.
		legacyRuntimeExpiration(LicenseLostMessage.Reason.LICENSE_DEACTIVATED);
	}

	@Override
	public void deleteExistingLicense() {
		// The held licence is cleared whether or not the file existed or was deleted.
		new File(getLicenseFilePath()).delete();
		legacyRuntimeExpiration(LicenseLostMessage.Reason.LICENSE_DEACTIVATED);
	}

	@Override
	public String getFloatingLicenseServerAddress() {
		return protectionHelper.getFloatingLicenseServerAddress();
	}

	@Override
	public boolean reserveLicenseExists() {
		return false;
	}

	@Override
	public void beforeInstallation(LicensedModule licensedModule) {
	}

	@Override
	public boolean supports(LicensedModule featureModule) {
		// Answers only for this manager's own module.
		return licensedModule == featureModule;
	}

	@Override
	public String getExpiredLicenseNumber() {
		// Both expiry queries answer null unless a licence is held and it has expired.
		return licenseData != null && licenseData.isExpired() ? licenseData.getLicenseId() : null;
	}

	@Override
	public Date getExpiredLicenseExpiryDate() {
		return licenseData != null && licenseData.isExpired() ? licenseData.getExpirationDate() : null;
	}

	@Override
	public void rememberThatExpirePopupIsShown() {
		// Kept in memory only, so each new instance starts with the popup not shown.
		expirePopupShown = true;
	}

	@Override
	public boolean isExpireInNumberOfDaysPopupShown() {
		return expirePopupShown;
	}

	@Override
	public LicenseActivationResult activateLicenseOnline(Customer customer, LicensedModule featureModule) throws IOException, InvalidLicenseException {
		// The library's result replaces the held licence but is not written to the key file.
		LicenseData data = protectionHelper.activateOnline(getDownloadKey(), customer);
		setLicense(data);
		return new LicenseActivationResult(data);
	}

	@Override
	public String getOfflineDeactivationMessage() {
		return null;
	}

	@Override
	public String getOfflineActivationMessage() {
		return null;
	}

	@Override
	public String getOfflineActivationMessage(LicensedModule featureModule) {
		return null;
	}

	@Override
	public LicenseActivationResult completeOfflineActivation(byte[] activationString) throws IOException, InvalidLicenseException {
		// As with online activation, the result goes straight to setLicense, and no key file is
		// written.
		LicenseData data = protectionHelper.completeOfflineActivation(activationString);
		setLicense(data);
		return new LicenseActivationResult(data);
	}

	@Override
	public SoapuiProtectionSupport getProtectionHelper() {
		return protectionHelper;
	}

	@Override
	public String getRelatedLicenseMessage() {
		return null;
	}

	@Override
	public URL getTrialLink() {
		// Null until setTrialLink is called.
		return trialLink;
	}

	@Override
	public void setTrialLink(URL url) {
		this.trialLink = url;
	}

	@Override
	public LicenseProvider getLicenseProvider() {
		return null;
	}
}
