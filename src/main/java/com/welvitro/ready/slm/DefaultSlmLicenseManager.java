/*
 * Reports and manages license state for one module, preferring a legacy LicenseManagerService and
 * otherwise falling back to an SLM license obtained through the shared tools factory. Most queries
 * go to the service when it is present or usable, and otherwise answer from the SLM license or a
 * fixed default. Acquisition runs through getOrAcquireLicense and acquireLicenseAndNotify, which
 * set slmLicenseInitialized and post LicenseUpdatedMessage when the license is VALID. Expiry,
 * deactivation and lost-license events clear stored activation info and post LicenseLostMessage.
 * invalidateLicense also tries to reacquire, but postingLicenseLost makes it skip that while this
 * instance is itself posting a lost message.
 */
package com.welvitro.ready.slm;

import com.eviware.soapui.analytics.ReadyApiActions;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.license.LicenseBootstrap;
import com.welvitro.ready.license.LicenseManagerServiceImpl;
import com.welvitro.ready.license.ModuleLicenseInfo;
import com.welvitro.ready.license.analytics.ReadyApiLicenseAnalytics;
import com.welvitro.ready.license.api.ActivationMode;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.api.LicenseProvider;
import com.welvitro.ready.license.events.LicenseLostMessage;
import com.welvitro.ready.license.events.LicenseTrialLinkFormedMessage;
import com.welvitro.ready.license.events.LicenseUpdatedMessage;
import com.welvitro.ready.license.exception.ExpireDateNotSetException;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.protection.LicenseActivationResult;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.protection.SoapuiProtectionSupport;
import com.welvitro.ready.license.util.LicenseUtil;
import com.welvitro.ready.slm.tokens.license.License;
import com.welvitro.ready.slm.tools.SlmAuthenticator;
import com.welvitro.ready.slm.tools.SlmLicenses;
import com.welvitro.ready.slm.tools.SlmNotifier;

import dev.entities.Customer;

import java.io.IOException;
import java.net.URL;
import java.util.Date;
import java.util.prefs.BackingStoreException;

import javax.annotation.Nullable;

import net.engio.mbassy.listener.Handler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultSlmLicenseManager implements SlmLicenseManager, SlmLicenseManagerTest {
    private static final Logger logger = LoggerFactory.getLogger(SlmConsts.LICENSE_LOG_NAME);
    /**
     * Looked up once when the class loads and shared by every instance, so all managers use the
     * same SLM licenses, notifier and authenticator.
     */
    private static final SlmToolsFactory toolsFactory = LicenseBootstrap.getSlmToolsFactory();
    /**
     * Held around look-up-and-notify sequences; initLicenseSupport holds it and then calls
     * acquireLicenseAndNotify, which takes it again, and this works because Java monitors are
     * reentrant.
     */
    private final Object licenseLock = new Object();
    /**
     * Taken inside licenseLock on some paths, so acquiring a license can hold both locks, always
     * in the order licenseLock then activationLock.
     */
    private final Object activationLock = new Object();
    private final LicenseManagerService licenseManagerService;
    private final LicensedModule licensedModule;
    /**
     * Set to true only by notifyOfSlmLicenseAcquired for a VALID license; cleared by that method
     * for other states and by clearLicenseActivation.
     */
    private boolean slmLicenseInitialized = false;
    /**
     * True only while this instance posts a LicenseLostMessage, and reset in finally blocks;
     * invalidateLicense reads it to avoid reacquiring from inside that post.
     */
    private boolean postingLicenseLost = false;
    private URL trialLink;

    public DefaultSlmLicenseManager(LicensedModule licensedModule, LicenseManagerService licenseManagerService) {
        this.licensedModule = licensedModule;
        this.licenseManagerService = licenseManagerService;
        // Registration lets the bus deliver LicenseLostMessage to handleLicenseLost for as long as
        // this instance stays registered.
        EventBus.getEventBus().register(this);
    }

    /**
     * The checks run in this order so that no query reaches a null service, and no validity check
     * runs on a license that is absent or not yet initialized.
     */
    private boolean isLicenseUsable() {
        if (licenseManagerService == null) {
            return false;
        } else if (!licenseManagerService.isLicensePresent()) {
            return false;
        } else if (!(licenseManagerService.isLicenseInitialized())) {
            return false;
        } else {
            return licenseManagerService.isLicenseValid();
        }
    }

    private ModuleLicenseInfo createLicenseInfo(LicensedModule licensedModule, License license) {
        ModuleLicenseInfo licenseInfo;
        // LoadUI and ReadyAPIBundle get the info type that also exposes load-test limits; every
        // other module gets the plain info built with the shared authenticator.
        if (LicensedModule.LoadUI.equals(licensedModule) || LicensedModule.ReadyAPIBundle.equals(licensedModule)) {
            licenseInfo = new DefaultSlmLoadUILicenseInfo(license, licensedModule);
        } else {
            licenseInfo = new DefaultSlmLicenseInfo(license, licensedModule, LicenseBootstrap.getSlmToolsFactory().getAuthenticator());
        }
        return licenseInfo;
    }

    @Nullable
    private License getOrAcquireLicense(boolean acquireIfUnused) {
        SlmLicenses licenses = toolsFactory.getLicenses();
        License license = licenses.getLicense(licensedModule);
        if (license != null) {
            return license;
        }
        if (!acquireIfUnused) {
            return null;
        }
        //Serializing acquireLicense() calls for the same module.
        synchronized (activationLock) {
            licenses.acquireLicense(licensedModule, false);
            license = licenses.getLicense(licensedModule);
        }
        return license;
    }

    /**
     * Records the running version as a trial or pro version for this module, plus the installation
     * type, only when the license is valid and info exists; preference-store failures are logged
     * at debug and ignored.
     */
    private void saveLicenseVersionInfo() {
        try {
            ModuleLicenseInfo license = getLicenseInfo();
            if (isLicenseValid() && license != null) {
                if (license.isTrial()) {
                    LicenseUtil.licenseUserPreferences.setTrialVersion(
                            licensedModule.name(), ReadyApiCoreModule.READY_API_VERSION
                    );
                } else {
                    LicenseUtil.licenseUserPreferences.setVersionForProLicense(
                            licensedModule.name(), ReadyApiCoreModule.READY_API_VERSION
                    );
                }
                // The type is stored as an enum ordinal, so reordering that enum changes how
                // values already stored are read back.
                LicenseUtil.licenseUserPreferences.setInstallationType(licensedModule.name(), license.getType().ordinal());
            }
        } catch (BackingStoreException ex) {
            logger.debug("Failed to save trial version.", ex);
        }
    }

    /**
     * Holding licenseLock keeps the lookup and the slmLicenseInitialized update together; with
     * obtainNewLicense false it only reports a license that already exists.
     */
    private void acquireLicenseAndNotify(boolean obtainNewLicense) {
        synchronized (licenseLock) {
            notifyOfSlmLicenseAcquired(getOrAcquireLicense(obtainNewLicense));
        }
    }

    /**
     * Only clears the stored activation preferences and the SLM flag; it does not release the SLM
     * license itself.
     */
    private void clearLicenseActivation() {
        LicensedModule licensedModule = getLicensedModule();
        if (licensedModule != null) {
            String moduleName = licensedModule.name();
            LicenseUtil.licenseUserPreferences.clearLicenseActivationInfo(moduleName);
        }

        slmLicenseInitialized = false;
    }

    private boolean isLicenseServicePresent() {
        return (licenseManagerService != null && licenseManagerService.isLicensePresent());
    }

    /**
     * Never triggers acquisition, so it is safe to call from queries.
     */
    private boolean hasLocalLicense() {
        return (getOrAcquireLicense(false) != null);
    }

    @Override
    public void initLicenseSupport(boolean headless) throws IOException, InvalidLicenseException {
        initLicenseSupport(ActivationMode.ACTIVATE, headless);
    }

    @Override
    public void initLicenseSupport(ActivationMode activationMode, boolean headless) throws IOException, InvalidLicenseException {
        initLicenseSupport(activationMode, headless, true);
    }

    @Override
    public boolean isLicenseValid() {
        if (isLicenseUsable()) {
            return true;
        }

        if (isLicenseExempt() || hasLocalLicense()) {
            return true;
        }

        return false;
    }

    @Override
    public ModuleLicenseInfo getLicenseInfo() {
        if (isLicenseUsable()) {
            return licenseManagerService.getLicenseInfo();
        }

        License license = getOrAcquireLicense(false);
        if (license != null) {
            return createLicenseInfo(licensedModule, license);
        }

        return null;
    }

    /**
     * Forwards only when the service is the LicenseManagerServiceImpl implementation; otherwise
     * the call does nothing.
     */
    public void legacyRuntimeExpiration(LicenseLostMessage.Reason reason) {
        if (licenseManagerService instanceof LicenseManagerServiceImpl) {
            ((LicenseManagerServiceImpl)licenseManagerService).legacyRuntimeExpiration(reason);
        }
    }

    @Override
    public void runtimeExpiration(boolean activationConfirmed, LicenseLostMessage.Reason reason) {
        if (isLicenseUsable()) {
            licenseManagerService.runtimeExpiration(activationConfirmed, reason);
            return;
        }

        if (activationConfirmed) {
            return;
        }

        // Read before activation info is cleared; it may be null, and it is passed to analytics as
        // it is.
        ModuleLicenseInfo licenseInfo = getLicenseInfo();

        ReadyApiLicenseAnalytics.getInstance().trackEvent(
                ReadyApiActions.LICENSE_EXPIRED.getActionName(), licenseInfo, ""
        );

        clearLicenseActivation();
        // The flag stops invalidateLicense, reached through handleLicenseLost for ReadyAPIBundle,
        // from reacquiring during this post; finally resets it even if posting throws.
        postingLicenseLost = true;
        try {
            EventBus.getEventBus().post(
                    new LicenseLostMessage(this.licensedModule.name(), LicenseProvider.SLM.getName(), reason)
            );
        } finally {
            postingLicenseLost = false;
        }
    }

    @Override
    public Date getReservedLicenseStartDate() {
        if (licenseManagerService != null) {
            return licenseManagerService.getReservedLicenseStartDate();
        }
        return null;
    }

    @Override
    public boolean installFloatingLicense() throws InvalidLicenseException, IOException, ExpireDateNotSetException {
        if (licenseManagerService != null) {
            return licenseManagerService.installFloatingLicense();
        }
        return false;
    }

    @Override
    public void installTrialLicense() throws IOException, InvalidLicenseException {
        if (licenseManagerService != null) {
            licenseManagerService.installTrialLicense();
        }
    }

    @Override
    public LicensedModule getLicensedModule() {
        return licensedModule;
    }

    @Override
    public LicensedModule getOriginLicensedModule() {
        if (licenseManagerService != null) {
            return licenseManagerService.getOriginLicensedModule();
        }
        return getLicensedModule();
    }

    @Override
    public void saveVersionAndInstallationType() {
        if (licenseManagerService != null) {
            licenseManagerService.saveVersionAndInstallationType();
        }
    }

    @Override
    public boolean isLicensePresent() {
        if (isLicenseServicePresent()) {
            return true;
        }

        return hasLocalLicense();
    }

    @Override
    public boolean hasTrialExpiredRecently() {
        ModuleLicenseInfo info = getLicenseInfo();
        boolean tempResult = ((info != null) && info.isTrial() && info.isExpired());
        if (isLicenseServicePresent() && hasLocalLicense()) {
            return (licenseManagerService.hasTrialExpiredRecently() && tempResult);
        } else if (isLicenseServicePresent()) {
            return licenseManagerService.hasTrialExpiredRecently();
        } else if (hasLocalLicense()) {
            return tempResult;
        }
        return false;
    }

    @Override
    public boolean hasProExpiredRecently() {
        ModuleLicenseInfo info = getLicenseInfo();
        // Same combination rule as hasTrialExpiredRecently, applied to professional licenses.
        boolean tempResult = ((info != null) && info.isProfessional() && info.isExpired());
        if (isLicenseServicePresent() && hasLocalLicense()) {
            return (licenseManagerService.hasProExpiredRecently() && tempResult);
        } else if (isLicenseServicePresent()) {
            return licenseManagerService.hasProExpiredRecently();
        } else if (hasLocalLicense()) {
            return tempResult;
        }
        return false;
    }

    @Override
    public String getLicenseFilePath() {
        if (licenseManagerService != null && licenseManagerService.isLicensePresent()) {
            return licenseManagerService.getLicenseFilePath();
        }

        return null;
    }

    @Override
    public void activateLicense() {
        SlmAuthenticator authenticator = toolsFactory.getAuthenticator();
        authenticator.login(true);

        toolsFactory.getLicenses().enableLicense(licensedModule);
        acquireLicenseAndNotify(true);
    }

    @Override
    public int deactivateLicense(boolean removeFloatingLicense) {
        if (licenseManagerService == null || !licenseManagerService.isLicensePresent() || licenseManagerService.getLicenseInfo() == null) {
            if (!hasLocalLicense()) {
                return 1;
            }

            SlmLicenses licenses = toolsFactory.getLicenses();
            if (!licenses.releaseLicense(licensedModule, true)) {
                return 0;
            }

            ModuleLicenseInfo license = getLicenseInfo();
            ReadyApiLicenseAnalytics.getInstance().trackEvent(
                    ReadyApiActions.DEACTIVATE_LICENSE.getActionName(), license, ""
            );

            clearLicenseActivation();
            postingLicenseLost = true;
            try {
                EventBus.getEventBus().post(new LicenseLostMessage(this.licensedModule.name(), LicenseProvider.SLM.getName(), LicenseLostMessage.Reason.LICENSE_DEACTIVATED));
            } finally {
                postingLicenseLost = false;
            }
            return 1;
        }

        int returnResult = licenseManagerService.deactivateLicense(removeFloatingLicense);
        /* Disable notifications about errors during acquire license. */
        SlmNotifier notifier = toolsFactory.getNotifier();
        // The rule is removed in finally, so an exception from acquisition cannot leave acquire
        // errors muted for later calls.
        notifier.addNotificationRule(SlmNotifier.NotificationRule.IGNORE_ACQUIRE_LICENSE_ERRORS);
        try {
            acquireLicenseAndNotify(true);
        } finally {
            notifier.removeNotificationRule(SlmNotifier.NotificationRule.IGNORE_ACQUIRE_LICENSE_ERRORS);
        }
        return returnResult;
    }

    @Override
    public void invalidateLicense() {
        if (licenseManagerService != null && licenseManagerService.isLicensePresent() && licenseManagerService.isLicenseInitialized()) {
            licenseManagerService.invalidateLicense();
        }

        if (postingLicenseLost) {
            return;
        }

        clearLicenseActivation();
        /* Disable notifications about errors during acquire license. */
        SlmNotifier notifier = toolsFactory.getNotifier();
        notifier.addNotificationRule(SlmNotifier.NotificationRule.IGNORE_ACQUIRE_LICENSE_ERRORS);
        try {
            acquireLicenseAndNotify(true);
        } catch (Exception ex) {
            String msgFormat = "Failed to get the license for %s. Error: %s.";
            logger.debug(String.format(msgFormat, licensedModule.getModernName(), ex.getMessage()), ex);
        } finally {
            notifier.removeNotificationRule(SlmNotifier.NotificationRule.IGNORE_ACQUIRE_LICENSE_ERRORS);
        }
    }

    @Override
    public void promptForLicenseInHeadlessMode() throws IOException, InvalidLicenseException {
        if (licenseManagerService != null) {
            licenseManagerService.promptForLicenseInHeadlessMode();
        }
    }

    @Override
    public void installLicenseInHeadlessMode(String licenseKey) throws IOException, InvalidLicenseException {
        if (licenseManagerService != null) {
            licenseManagerService.installLicenseInHeadlessMode(licenseKey);
        }
    }

    @Override
    public boolean isFloatingLicense() {
        if (licenseManagerService != null && licenseManagerService.isLicensePresent()) {
            return licenseManagerService.isFloatingLicense();
        }

        return false;
    }

    @Override
    public void checkInFloatingLicense() throws IOException, InvalidLicenseException {
        if (licenseManagerService != null && licenseManagerService.isLicensePresent()) {
            licenseManagerService.checkInFloatingLicense();
        }
    }

    @Override
    public void deleteExistingLicense() {
        if (licenseManagerService != null && licenseManagerService.isLicensePresent()) {
            licenseManagerService.deleteExistingLicense();
        }
    }

    @Override
    public String getFloatingLicenseServerAddress() {
        if (licenseManagerService != null && licenseManagerService.isLicensePresent()) {
            return licenseManagerService.getFloatingLicenseServerAddress();
        }
        return SlmUrls.getApiEndpoint();
    }

    @Override
    public boolean reserveLicenseExists() {
        if (licenseManagerService != null && licenseManagerService.isLicensePresent()) {
            return licenseManagerService.reserveLicenseExists();
        }

        return false;
    }

    @Override
    public boolean isLicenseInitialized() {
        if (licenseManagerService != null && licenseManagerService.isLicenseInitialized()) {
            return true;
        }
        return slmLicenseInitialized;
    }

    @Override
    public void beforeInstallation(LicensedModule newLicensedModule) {
        if (licenseManagerService != null) {
            licenseManagerService.beforeInstallation(newLicensedModule);
        }
    }

    @Override
    public boolean supports(LicensedModule licensedModule) {
        if (this.licensedModule == licensedModule) {
            return true;
        }

        return false;
    }

    @Override
    public String getExpiredLicenseNumber() {
        if (licenseManagerService != null && licenseManagerService.isLicensePresent()) {
            return licenseManagerService.getExpiredLicenseNumber();
        }

        return null;
    }

    @Override
    public Date getExpiredLicenseExpiryDate() {
        if (licenseManagerService != null && licenseManagerService.isLicensePresent()) {
            return licenseManagerService.getExpiredLicenseExpiryDate();
        }

        return null;
    }

    @Override
    public void rememberThatExpirePopupIsShown() {
        if (licenseManagerService != null && licenseManagerService.isLicensePresent()) {
            licenseManagerService.rememberThatExpirePopupIsShown();
        }
    }

    @Override
    public boolean isExpireInNumberOfDaysPopupShown() {
        if (licenseManagerService != null && licenseManagerService.isLicensePresent()) {
            return licenseManagerService.isExpireInNumberOfDaysPopupShown();
        }

        return false;
    }

    @Override
    public LicenseActivationResult activateLicenseOnline(Customer regBean, LicensedModule licensedModule) throws IOException, InvalidLicenseException {
        if (licenseManagerService != null) {
            return licenseManagerService.activateLicenseOnline(regBean, licensedModule);
        }

        return null;
    }

    @Override
    public String getOfflineDeactivationMessage() {
        if (licenseManagerService != null) {
            return licenseManagerService.getOfflineDeactivationMessage();
        }

        return null;
    }

    @Override
    public String getOfflineActivationMessage() {
        if (licenseManagerService != null) {
            return licenseManagerService.getOfflineActivationMessage();
        }

        return null;
    }

    @Override
    public String getOfflineActivationMessage(LicensedModule licensedModule) {
        if (licenseManagerService != null) {
            return licenseManagerService.getOfflineActivationMessage(licensedModule);
        }

        return null;
    }

    @Override
    public LicenseActivationResult completeOfflineActivation(byte[] activationResponse) throws IOException, InvalidLicenseException {
        if (licenseManagerService != null) {
            return licenseManagerService.completeOfflineActivation(activationResponse);
        }
        return null;
    }

    @Override
    public SoapuiProtectionSupport getProtectionHelper() {
        if (licenseManagerService != null) {
            return licenseManagerService.getProtectionHelper();
        }
        return null;
    }

    @Override
    public String getRelatedLicenseMessage() {
        if (licenseManagerService != null && licenseManagerService.isLicensePresent()) {
            return licenseManagerService.getRelatedLicenseMessage();
        }
        return null;
    }

    @Override
    public void setDownloadKey(String key, LicensedModule module) {
        if (licenseManagerService != null) {
            licenseManagerService.setDownloadKey(key, module);
        }
    }

    @Override
    public String getDownloadKey() {
        if (licenseManagerService != null) {
            return licenseManagerService.getDownloadKey();
        } else {
            return null;
        }
    }

    @Override
    public void setDownloadKey(String key) {
        if (licenseManagerService != null) {
            licenseManagerService.setDownloadKey(key);
        }
    }

    @Override
    public URL getTrialLink() {
        return this.trialLink;
    }

    @Override
    public void setTrialLink(URL url) {
        this.trialLink = url;
        EventBus.getEventBus().postAsync(new LicenseTrialLinkFormedMessage(this.licensedModule.name()));
    }

    @Override
    public LicenseProvider getLicenseProvider() {
        if (licenseManagerService != null && licenseManagerService.isLicensePresent()) {
            return licenseManagerService.getLicenseProvider();
        }
        return LicenseProvider.SLM;
    }

    @Override
    public void initLicenseSupport(ActivationMode activationMode, boolean headless, boolean initLegacy) throws IOException, InvalidLicenseException {
        ReadyApiLicenseAnalytics.getInstance(); // makes sure the analytics instance exists
        synchronized (licenseLock) {
            if (licenseManagerService != null) {
                // Info is fetched before usability is checked, so getLicenseInfo is called even
                // when the service has no license.
                ModuleLicenseInfo licenseInfo = licenseManagerService.getLicenseInfo();
                if (isLicenseUsable() && licenseInfo != null && !licenseInfo.isTrial()) {
                    return;
                }
            }

            acquireLicenseAndNotify(initLegacy);

            if (hasLocalLicense()) {
                return;
            }

            if (licenseManagerService != null && initLegacy) {
                licenseManagerService.initLicenseSupport(activationMode, headless);
            }
        }
    }

    @Override
    public License getLicense() {
        return getOrAcquireLicense(true);
    }

    @Override
    public License getLicenseNoAcquire() {
        return getOrAcquireLicense(false);
    }

    @Override
    public boolean isSlmLicenseInitialized() {
        return slmLicenseInitialized;
    }

    @Override
    public void notifyOfSlmLicenseAcquired(License license) {
        if (license != null) {
            if (license.getState() == License.LicenseState.VALID) {
                EventBus.getEventBus().postAsync(new LicenseUpdatedMessage(this.licensedModule.name(), LicenseProvider.SLM.getName()));
                saveLicenseVersionInfo();
                logger.info("License initialized for {}.", licensedModule.getModernName());
                slmLicenseInitialized = true;
            } else {
                logger.debug("License state for {} is not valid.", licensedModule.getModernName());
                slmLicenseInitialized = false;
            }
        } else {
            if (!LicensedModule.VirtServer.equals(licensedModule) && !LicensedModule.TestEngine.equals(licensedModule)) {
                logger.info("No license found for {}.", licensedModule.getModernName());
            }
            slmLicenseInitialized = false;
        }
    }

    private boolean isLicenseExempt() {
        return (LicensedModule.TestEngine.equals(this.licensedModule) || LicensedModule.VirtServer.equals(this.licensedModule));
    }

    @Override
    public LicenseManagerService getLegacyLicenseManager() {
        return this.licenseManagerService;
    }

    @Handler
    public void handleLicenseLost(LicenseLostMessage licenseLostMessage) {
        LicensedModule licensedModule = LicensedModule.getLicensedModuleForName(licenseLostMessage.getLicensedModuleName());
        if (licensedModule != LicensedModule.ReadyAPIBundle) {
            return;
        }

        invalidateLicense();
    }
}
