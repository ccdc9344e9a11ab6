/*
 * Serves license queries and actions for a single module by combining an optional legacy license
 * manager with UBL licenses held by the token manager. Queries prefer the legacy manager when its
 * license is present, initialized and valid, and otherwise resolve a UBL license: cached first,
 * then loaded, then acquired when asked. Many legacy-only operations delegate when a legacy
 * manager exists and otherwise return null, false or do nothing. Initialization runs under a lock,
 * marks the UBL side initialized and posts update events. Expiry and deactivation clear stored
 * activation info and post a LicenseLostMessage, which this object also listens for to
 * re-initialize after a ReadyAPIBundle loss.
 */
package com.welvitro.ready.ubl;

import com.eviware.soapui.analytics.ReadyApiActions;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.ReadyApiCoreModule;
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
import com.welvitro.ready.ubl.tokens.DefaultTokenManager;
import com.welvitro.ready.ubl.tokens.License;
import com.welvitro.ready.ubl.tokens.TokenManager;

import dev.entities.Customer;

import java.io.IOException;
import java.net.URL;
import java.util.Date;
import java.util.prefs.BackingStoreException;

import javax.annotation.Nullable;

import net.engio.mbassy.listener.Handler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultUblLicenseManager implements UblLicenseManager, UblLicenseManagerTest {

    /**
     * Logs to the shared license log name instead of a per-class logger.
     */
    private final static Logger logger = LoggerFactory.getLogger(UblConsts.LICENSE_LOG_NAME);

    /**
     * Can be null; each use checks for null first, directly or through isLegacyLicenseValid.
     */
    private final LicenseManagerService legacyLicenseManager;
    private final ReadyApiLicenseAnalytics analytics;

    // locks
    private final Object lock = new Object();

    // current state
    private boolean ublLicenseInitialized = false;
    private LicensedModule licensedModule;
    private TokenManager tokenManager = DefaultTokenManager.getInstance();
    /**
     * True only while this manager posts its own LicenseLostMessage. invalidateLicense returns
     * early during that post, so the handler reacting to the message does not immediately
     * re-initialize the license that was just dropped.
     */
    private boolean licenseLostInProgress = false;
    /**
     * Null until setTrialLink is called.
     */
    private URL trialLink;

    public DefaultUblLicenseManager(LicensedModule licensedModule, LicenseManagerService legacyLicenseManager, ReadyApiLicenseAnalytics analytics) {
        this.licensedModule = licensedModule;
        this.legacyLicenseManager = legacyLicenseManager;
        this.analytics = analytics;
        // Registration lets handleLicenseLost receive LicenseLostMessage posts, including the ones
        // this instance sends.
        EventBus.getEventBus().register(this);
    }

    /**
     * The legacy license counts only if all four checks pass in order: manager exists, license
     * present, initialized, valid. Checking null first keeps the later calls off a missing
     * manager.
     */
    private boolean isLegacyLicenseValid() {

        if (legacyLicenseManager == null) {
            return false;
        }

        if (!legacyLicenseManager.isLicensePresent()) {
            return false;
        }

        if (!legacyLicenseManager.isLicenseInitialized()) {
            return false;
        }

        return legacyLicenseManager.isLicenseValid();
    }

    /**
     * LoadUI and ReadyAPIBundle licenses are wrapped in UblLoadUILicenseInfo; every other module
     * gets UblLicenseInfo.
     */
    private ModuleLicenseInfo createLicenseInfo(LicensedModule licensedModule, License license) {
        if (LicensedModule.LoadUI.equals(licensedModule) || LicensedModule.ReadyAPIBundle.equals(licensedModule)) {
            return new UblLoadUILicenseInfo(license, licensedModule);
        } else {
            return new UblLicenseInfo(license, licensedModule);
        }
    }

    /**
     * Returns the first license found by cache lookup, then load, then acquisition (only when
     * acquire is true); null if all fail. Query methods pass false, so only initialization can
     * trigger acquiring.
     */
    private @Nullable License resolveLicense(boolean acquire) {

        License license = tokenManager.getLicense(licensedModule);

        if (license == null) {
            license = tokenManager.loadLicense(licensedModule);
        }

        if (license == null && acquire) {
            // The acquire call's own result is not used; the license is re-read from the token
            // manager afterwards.
            tokenManager.acquireLicense(licensedModule);
            license = tokenManager.getLicense(licensedModule);
        }

        return license;
    }

    /**
     * For a valid license, records the product version under the trial key or the pro key, plus
     * the installation type ordinal. A preferences store failure is only logged at debug level.
     */
    private void storeLicensePreferences()
    {
        try {
            ModuleLicenseInfo info = getLicenseInfo();
            // Both checks may answer from the legacy manager, so legacy license details can be
            // written here too.
            if (!isLicenseValid() || info == null) {
                return;
            }

            if( info.isTrial() )
            {
                LicenseUtil.licenseUserPreferences.setTrialVersion( licensedModule.name(), ReadyApiCoreModule.READY_API_VERSION );
            }
            else
            {
                LicenseUtil.licenseUserPreferences.setVersionForProLicense( licensedModule.name(), ReadyApiCoreModule.READY_API_VERSION );
            }
            LicenseUtil.licenseUserPreferences.setInstallationType( licensedModule.name(), info.getType().ordinal() );
        } catch (BackingStoreException e) {
            logger.debug( "Failed to save trial version.", e );
        }
    }

    /**
     * Posts an asynchronous LicenseUpdatedMessage and stores preferences only for a VALID license.
     * The initialized flag is set whatever the outcome, so a module with no license still reports
     * UBL initialization as done.
     */
    private void initializeLicense(boolean acquire) {

        License license = resolveLicense(acquire);

        if (license != null) {
            if (license.getState() == License.LicenseState.VALID) {
                EventBus.getEventBus().postAsync(new LicenseUpdatedMessage(licensedModule.name(), LicenseProvider.UBL.getName()));
                storeLicensePreferences();
                logger.debug("License initialized for {}.", licensedModule.getModernName());
            } else {
                logger.debug("License state for {} is not valid.", licensedModule.getModernName());
            }
        } else {
            logger.debug("No license found for {}.", licensedModule.getModernName());
        }

        ublLicenseInitialized = true;
    }

    /**
     * Removes stored activation info for the module and marks the UBL side uninitialized, so the
     * next initialization starts fresh.
     */
    private void clearLicenseState() {

        LicensedModule module = getLicensedModule();
        if( module != null )
        {
            String moduleName = module.name();
            LicenseUtil.licenseUserPreferences.clearLicenseActivationInfo( moduleName );
        }

        ublLicenseInitialized = false;
    }

    /**
     * Never acquires: a license that is neither cached nor loadable counts as not valid.
     */
    private boolean hasValidUblLicense() {
        License license = resolveLicense(false);
        if (license != null) {
            if (license.getState() == License.LicenseState.VALID) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    // LicenseManagerService interface implementation

    @Override
    public void initLicenseSupport(boolean isTrial) throws IOException, InvalidLicenseException {
        // Defaults to ACTIVATE mode and lets initialization acquire licenses and fall back to the
        // legacy manager.
        initLicenseSupport(ActivationMode.ACTIVATE, isTrial);
    }

    @Override
    public void initLicenseSupport(ActivationMode activationMode, boolean isTrial) throws IOException, InvalidLicenseException {
        // Passing true for manageLegacyLicense allows UBL acquisition and legacy initialization.
        initLicenseSupport(activationMode, isTrial, true);
    }

    /**
     * A valid legacy license wins; otherwise only an existing VALID UBL license counts.
     */
    @Override
    public boolean isLicenseValid() {

        if (isLegacyLicenseValid()) {
            return true;
        } else {
            return hasValidUblLicense();
        }
    }

    /**
     * Returns null when there is no valid legacy license and no UBL license can be cached or
     * loaded. A UBL license in any state is still wrapped and returned.
     */
    @Override
    public ModuleLicenseInfo getLicenseInfo() {

        if (isLegacyLicenseValid()) {
            return legacyLicenseManager.getLicenseInfo();
        } else {
            License license = resolveLicense(false);
            if (license != null) {
                return createLicenseInfo(licensedModule, license);
            } else {
                return null;
            }
        }
    }

    /**
     * The legacy manager is told about the expiry even when canceled; a canceled expiry stops
     * before the UBL state is touched.
     */
    @Override
    public void runtimeExpiration(boolean canceled, LicenseLostMessage.Reason reason) {

        if (isLegacyLicenseValid()) {
            legacyLicenseManager.runtimeExpiration(canceled, reason);
        }

        if (canceled) {
            return;
        }

        // The info is read before clearLicenseState, so the analytics event still describes the
        // expiring license.
        ModuleLicenseInfo info = getLicenseInfo();

        analytics.trackEvent( ReadyApiActions.LICENSE_EXPIRED.getActionName(),info,"");

        clearLicenseState();

        // Set around the post so invalidateLicense, reached through handleLicenseLost, skips
        // re-initialization; finally resets it even if a listener throws.
        licenseLostInProgress = true;
        try {
            EventBus.getEventBus().post( new LicenseLostMessage( licensedModule.name(),LicenseProvider.UBL.getName(),reason ) );
        } finally {
            licenseLostInProgress = false;
        }
    }

    /**
     * Reserved-license, floating, trial and headless operations exist only in the legacy manager;
     * without one they return null or false or do nothing.
     */
    @Override
    public Date getReservedLicenseStartDate() {
        if (legacyLicenseManager != null) {
            return legacyLicenseManager.getReservedLicenseStartDate();
        }
        return null;
    }

    @Override
    public boolean installFloatingLicense() throws InvalidLicenseException, IOException, ExpireDateNotSetException {
        if (legacyLicenseManager != null) {
            return legacyLicenseManager.installFloatingLicense();
        }
        return false;
    }

    @Override
    public void installTrialLicense() throws IOException, InvalidLicenseException {
        if (legacyLicenseManager != null) {
            legacyLicenseManager.installTrialLicense();
        }
    }

    @Override
    public LicensedModule getLicensedModule() {
        return licensedModule;
    }

    @Override
    public LicensedModule getOriginLicensedModule() {
        if (legacyLicenseManager != null) {
            return legacyLicenseManager.getOriginLicensedModule();
        } else {
            return getLicensedModule();
        }
    }

    @Override
    public void saveVersionAndInstallationType() {
        if (legacyLicenseManager != null) {
            legacyLicenseManager.saveVersionAndInstallationType();
        }
    }

    /**
     * True when the legacy license is present or any UBL license resolves, whatever its state.
     */
    @Override
    public boolean isLicensePresent() {

        if (legacyLicenseManager != null && legacyLicenseManager.isLicensePresent()) {
            return true;
        }

        License license = resolveLicense(false);
        if (license != null) {
            return true;
        }

        return false;
    }

    /**
     * Only legacy licenses track recent trial or pro expiry; UBL-only setups always get false.
     */
    @Override
    public boolean hasTrialExpiredRecently() {

        if (legacyLicenseManager != null && legacyLicenseManager.isLicensePresent()) {
            return legacyLicenseManager.hasTrialExpiredRecently();
        }

        return false;
    }

    @Override
    public boolean hasProExpiredRecently() {

        if (legacyLicenseManager != null && legacyLicenseManager.isLicensePresent()) {
            return legacyLicenseManager.hasProExpiredRecently();
        }

        return false;
    }

    @Override
    public String getLicenseFilePath() {
        if (legacyLicenseManager != null && legacyLicenseManager.isLicensePresent()) {
            return legacyLicenseManager.getLicenseFilePath();
        }
        return null;
    }

    /**
     * Logs in to the token manager, enables the module, then initializes with acquisition allowed,
     * so a license can be obtained on the spot.
     */
    @Override
    public void activateLicense() {

        TokenManager tokenManager = DefaultTokenManager.getInstance();
        tokenManager.login(true, true);
        tokenManager.enableLicense(licensedModule);

        initializeLicense(true);
    }

    /**
     * Returns the legacy manager's result or 0. When a legacy license is present it is
     * deactivated, and a UBL license is then looked for with acquisition allowed. When no legacy
     * license is present and no valid UBL license exists, nothing happens.
     */
    @Override
    public int deactivateLicense(boolean forceRemove) {

        int result = 0;

        if (legacyLicenseManager != null && legacyLicenseManager.isLicensePresent()) {

            result = legacyLicenseManager.deactivateLicense(forceRemove);

            // Suppresses the token manager's no-license-found notification while trying to fall
            // back to UBL, and removes that rule in finally so it does not linger.
            tokenManager.addNotificationRule(TokenManager.NotificationRule.IGNORE_ACQUIRE_LICENSE_NO_LICENSE_FOUND);
            try {
                initializeLicense(true);
            } finally {
                tokenManager.removeNotificationRule(TokenManager.NotificationRule.IGNORE_ACQUIRE_LICENSE_NO_LICENSE_FOUND);
            }
        } else {

            if( !hasValidUblLicense() ) {
                return result;
            }

            // Releases the UBL license, then records analytics, clears stored state and announces
            // the loss, in the same order as runtimeExpiration.
            DefaultTokenManager.getInstance().releaseLicense(licensedModule,true);

            ModuleLicenseInfo info = getLicenseInfo();
            analytics.trackEvent( ReadyApiActions.DEACTIVATE_LICENSE.getActionName(), info, "" );

            clearLicenseState();

            licenseLostInProgress = true;
            try {
                EventBus.getEventBus().post( new LicenseLostMessage( licensedModule.name(),LicenseProvider.UBL.getName(),LicenseLostMessage.Reason.LICENSE_DEACTIVATED ) );
            } finally {
                licenseLostInProgress = false;
            }
        }

        return result;
    }

    @Override
    public void invalidateLicense() {

        // Invalidate the legacy license first when it is present and initialized.
        if (legacyLicenseManager != null && legacyLicenseManager.isLicensePresent()) {
            if (legacyLicenseManager.isLicenseInitialized()) {
                legacyLicenseManager.invalidateLicense();
            }
        }

        // Skips re-initialization while this manager is posting its own loss, so a freshly
        // deactivated or expired license is not re-acquired.
        if (licenseLostInProgress) {
            return;
        }

        clearLicenseState();

        // Re-initializes with acquisition allowed while hiding the no-license-found notification;
        // failures are only logged at debug level, so callers never see them.
        tokenManager.addNotificationRule(TokenManager.NotificationRule.IGNORE_ACQUIRE_LICENSE_NO_LICENSE_FOUND);
        try {
            initLicenseSupport(ActivationMode.ACTIVATE, true);
        } catch (Exception e) {
            String message = String.format( "Failed to install the license for %s.\n\n%s.",licensedModule.getModernName(), e.getMessage() );
            logger.debug( message, e );
        } finally {
            tokenManager.removeNotificationRule(TokenManager.NotificationRule.IGNORE_ACQUIRE_LICENSE_NO_LICENSE_FOUND);
        }
    }

    @Override
    public void promptForLicenseInHeadlessMode() throws IOException, InvalidLicenseException {
        if (legacyLicenseManager != null) {
            legacyLicenseManager.promptForLicenseInHeadlessMode();
        }
    }

    @Override
    public void installLicenseInHeadlessMode(String filePath) throws IOException, InvalidLicenseException {
        if (legacyLicenseManager != null) {
            legacyLicenseManager.installLicenseInHeadlessMode(filePath);
        }
    }

    /**
     * False when there is no present legacy license, because UBL licenses are never floating here.
     */
    @Override
    public boolean isFloatingLicense() {
        boolean currentFloatingLicense = false;
        if (legacyLicenseManager != null && legacyLicenseManager.isLicensePresent()) {
            currentFloatingLicense = legacyLicenseManager.isFloatingLicense();
        }
        return currentFloatingLicense;
    }

    @Override
    public void checkInFloatingLicense() throws IOException, InvalidLicenseException {
        if (legacyLicenseManager != null && legacyLicenseManager.isLicensePresent()) {
            legacyLicenseManager.checkInFloatingLicense();
        }
    }

    @Override
    public void deleteExistingLicense() {
        if (legacyLicenseManager != null && legacyLicenseManager.isLicensePresent()) {
            legacyLicenseManager.deleteExistingLicense();
        }
    }

    @Override
    public String getFloatingLicenseServerAddress() {
        String floatingAddress = null;
        if (legacyLicenseManager != null && legacyLicenseManager.isLicensePresent()) {
            floatingAddress = legacyLicenseManager.getFloatingLicenseServerAddress();
        }
        return floatingAddress;
    }

    @Override
    public boolean reserveLicenseExists() {
        boolean result = false;
        if (legacyLicenseManager != null && legacyLicenseManager.isLicensePresent()) {
            result = legacyLicenseManager.reserveLicenseExists();
        }
        return result;
    }

    /**
     * True if the legacy manager reports initialization, otherwise the UBL flag. After
     * invalidateLicense clears state, this reads false until initialization runs again.
     */
    @Override
    public boolean isLicenseInitialized() {

        boolean result = false;
        if (legacyLicenseManager != null && legacyLicenseManager.isLicenseInitialized()) {
            result = true;
        } else {
            result = ublLicenseInitialized;
        }
        return result;
    }

    @Override
    public void beforeInstallation(LicensedModule licensedModule) {
        if (legacyLicenseManager != null) {
            legacyLicenseManager.beforeInstallation(licensedModule);
        }
    }

    /**
     * Compares by reference, so a manager supports only the exact module it was built for.
     */
    @Override
    public boolean supports(LicensedModule licensedModule) {
        if (this.licensedModule == licensedModule) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String getExpiredLicenseNumber() {
        String number = null;
        if (legacyLicenseManager != null && legacyLicenseManager.isLicensePresent()) {
            number = legacyLicenseManager.getExpiredLicenseNumber();
        }
        return number;
    }

    @Override
    public Date getExpiredLicenseExpiryDate() {
        Date date = null;
        if (legacyLicenseManager != null && legacyLicenseManager.isLicensePresent()) {
            date = legacyLicenseManager.getExpiredLicenseExpiryDate();
        }
        return date;
    }

    @Override
    public void rememberThatExpirePopupIsShown() {
        if (legacyLicenseManager != null && legacyLicenseManager.isLicensePresent()) {
            legacyLicenseManager.rememberThatExpirePopupIsShown();
        }
    }

    @Override
    public boolean isExpireInNumberOfDaysPopupShown() {

        boolean shown = false;
        if (legacyLicenseManager != null && legacyLicenseManager.isLicensePresent()) {
            shown = legacyLicenseManager.isExpireInNumberOfDaysPopupShown();
        }
        return shown;
    }

    /**
     * Online and offline activation, protection helper and download key all delegate to the legacy
     * manager; without one the getters return null.
     */
    @Override
    public LicenseActivationResult activateLicenseOnline(Customer customer, LicensedModule licensedModule) throws IOException, InvalidLicenseException {

        LicenseActivationResult result = null;
        if (legacyLicenseManager != null) {
            result = legacyLicenseManager.activateLicenseOnline(customer, licensedModule);
        }
        return result;
    }

    @Override
    public String getOfflineDeactivationMessage() {

        String message = null;
        if (legacyLicenseManager != null) {
            message = legacyLicenseManager.getOfflineDeactivationMessage();
        }
        return message;
    }

    @Override
    public String getOfflineActivationMessage() {

        String message = null;
        if (legacyLicenseManager != null) {
            message = legacyLicenseManager.getOfflineActivationMessage();
        }
        return message;
    }

    @Override
    public String getOfflineActivationMessage(LicensedModule licensedModule) {

        String message = null;
        if (legacyLicenseManager != null) {
            message = legacyLicenseManager.getOfflineActivationMessage(licensedModule);
        }
        return message;
    }

    @Override
    public LicenseActivationResult completeOfflineActivation(byte[] activationKey) throws IOException, InvalidLicenseException {

        LicenseActivationResult result = null;
        if (legacyLicenseManager != null) {
            result = legacyLicenseManager.completeOfflineActivation(activationKey);
        }
        return result;
    }

    @Override
    public SoapuiProtectionSupport getProtectionHelper() {

        SoapuiProtectionSupport result = null;
        if (legacyLicenseManager != null) {
            result = legacyLicenseManager.getProtectionHelper();
        }
        return result;
    }

    @Override
    public String getRelatedLicenseMessage() {
        String message = null;
        if (legacyLicenseManager != null && legacyLicenseManager.isLicensePresent()) {
            message = legacyLicenseManager.getRelatedLicenseMessage();
        }
        return message;
    }

    @Override
    public void setDownloadKey(String downloadKey, LicensedModule licensedModuleId) {
        if (legacyLicenseManager != null) {
            legacyLicenseManager.setDownloadKey(downloadKey, licensedModuleId);
        }
    }

    @Override
    public String getDownloadKey() {
        if (legacyLicenseManager != null) {
            return legacyLicenseManager.getDownloadKey();
        }
        return null;
    }

    @Override
    public void setDownloadKey(String downloadKey) {
        if (legacyLicenseManager != null) {
            legacyLicenseManager.setDownloadKey(downloadKey);
        }
    }

    /**
     * Returns null until setTrialLink has stored a link.
     */
    @Override
    public URL getTrialLink() {
        return trialLink;
    }

    /**
     * The posted message carries only the module name, so listeners read the link back through
     * getTrialLink.
     */
    @Override
    public void setTrialLink(URL trialLink) {
        this.trialLink = trialLink;
        EventBus.getEventBus().postAsync(new LicenseTrialLinkFormedMessage(licensedModule.name()));
    }

    /**
     * Reports the legacy provider when a legacy license is present, otherwise UBL, even when no
     * UBL license exists.
     */
    @Override
    public LicenseProvider getLicenseProvider() {
        if (legacyLicenseManager != null && legacyLicenseManager.isLicensePresent()) {
            return legacyLicenseManager.getLicenseProvider();
        }
        return LicenseProvider.UBL;
    }

    /**
     * Serialized on lock so concurrent initializations cannot interleave. A valid legacy license
     * ends it at once. Otherwise UBL is initialized, and only if that yields no valid license and
     * manageLegacyLicense is true is the legacy manager initialized. With manageLegacyLicense
     * false, only cached or loadable UBL licenses are used: nothing is acquired and the legacy
     * manager is not touched.
     */
    @Override
    public void initLicenseSupport(ActivationMode activationMode, boolean isTrial, boolean manageLegacyLicense) throws IOException, InvalidLicenseException {

        synchronized (lock) {

            if (isLegacyLicenseValid()) {
                return;
            } else {

                initializeLicense(manageLegacyLicense);
                if (!hasValidUblLicense() && (legacyLicenseManager != null && manageLegacyLicense == true)) {
                    legacyLicenseManager.initLicenseSupport(activationMode, isTrial);
                }
            }
        }
    }

    // UblLicenseManagerTest interface implementation

    @Override
    public boolean isUblLicenseInitialized() {
        // Exposes the raw UBL flag, ignoring the legacy manager, unlike isLicenseInitialized.
        return ublLicenseInitialized;
    }

    @Override
    public LicenseManagerService getLegacyLicenseManager() {
        return legacyLicenseManager;
    }

    // License event listener

    @Handler
    public void handleLicenseLost(LicenseLostMessage message) {

        // Reacts only to ReadyAPIBundle losses, from any sender. For a manager whose own module is
        // ReadyAPIBundle, its own posts are filtered out by licenseLostInProgress inside
        // invalidateLicense.
        if (LicensedModule.getLicensedModuleForName(message.getLicensedModuleName()) != LicensedModule.ReadyAPIBundle) {
            return;
        }

        invalidateLicense();
    }
}
