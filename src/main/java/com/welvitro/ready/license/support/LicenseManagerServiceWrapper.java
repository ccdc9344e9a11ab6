/*
 * Wraps one current LicenseManagerService for a named module and forwards nearly every call to it.
 * It also keeps a list of fallback services, which are tried for floating-license install, online
 * and offline activation, and the offline deactivation message. Guice method injection seeds the
 * fallbacks with the ReadyAPIBundle service. Event bus messages swap the current service when a
 * module update moves to or from ReadyAPIBundle, or when ReadyAPIBundle's license is lost; the old
 * service then joins the fallbacks and the new one is fetched raw from the factory. SoapUING and
 * SoapUIPro count as the same module in every match.
 */
package com.welvitro.ready.license.support;

import com.eviware.soapui.support.StringUtils;
import com.google.inject.Inject;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.license.ModuleLicenseInfo;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.api.ActivationMode;
import com.welvitro.ready.license.api.LicenseProvider;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.events.LicenseLostMessage;
import com.welvitro.ready.license.events.LicenseUpdateWrapperServiceMessage;
import com.welvitro.ready.license.exception.ExpireDateNotSetException;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.protection.LicenseActivationResult;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.protection.SoapuiProtectionSupport;

import dev.entities.Customer;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import net.engio.mbassy.listener.Handler;

public class LicenseManagerServiceWrapper implements LicenseManagerService  {
    /**
     * The current delegate; switchLicenseManager and setLicenseManagerService replace it, so each
     * call goes to whichever service is current at that moment.
     */
    private LicenseManagerService licenseManagerService;
    /**
     * The module this wrapper was bound for; it stays fixed when the delegate switches, unlike
     * getOriginLicensedModule.
     */
    private LicensedModule licensedModule;

    /**
     * Order matters: index 0 is the target chosen when a ReadyAPIBundle delegate is switched away
     * from.
     */
    private List<LicenseManagerService> fallbackServices = new ArrayList<>();

    public LicenseManagerServiceWrapper(LicenseManagerService licenseManagerService, LicensedModule licensedModule) {
        this.licenseManagerService = licenseManagerService;
        this.licensedModule = licensedModule;
        // Registering here is what lets the two @Handler methods receive messages.
        EventBus.getEventBus().register(this);
    }

    /**
     * Runs when Guice injects members, after the constructor; until then the fallback list is
     * empty and any index-0 lookup would fail.
     */
    @Inject
    private void initFallbackServices() {
        LicenseManagerService licenseManagerService = LicenseManagerServiceFactory.getInstance().getLicenseManagerServiceForModule( LicensedModule.ReadyAPIBundle);
        fallbackServices.add(licenseManagerService);
    }

    public LicenseManagerService getLicenseManagerService() {
        return licenseManagerService;
    }

    public void setLicenseManagerService(LicenseManagerService licenseManagerService) {
        this.licenseManagerService = licenseManagerService;
    }

    @Override
    public void initLicenseSupport(boolean allowExternalAct, boolean forceInit) throws IOException,
            InvalidLicenseException {
        licenseManagerService.initLicenseSupport( allowExternalAct, forceInit );
    }

    @Override
    public void initLicenseSupport(boolean allowExternalAct, boolean forceInit, ActivationMode mode) throws IOException,
            InvalidLicenseException
    {
        licenseManagerService.initLicenseSupport( allowExternalAct, forceInit, mode );
    }

    @Override
    public void initLicenseSupport(boolean headless) throws IOException, InvalidLicenseException {
        licenseManagerService.initLicenseSupport( headless );
    }

    @Override
    public void initLicenseSupport(ActivationMode activationMode, boolean headless) throws IOException, InvalidLicenseException {
        licenseManagerService.initLicenseSupport( activationMode, headless );
    }

    @Override
    public void runtimeExpiration(boolean activationConfirmed, LicenseLostMessage.Reason reason) {
        licenseManagerService.runtimeExpiration( activationConfirmed, reason );
    }

    @Override
    public void installTrialLicense() throws IOException, InvalidLicenseException {
        licenseManagerService.installTrialLicense();
    }

    @Override
    public void activateLicense() {
        licenseManagerService.activateLicense();
    }

    @Override
    public LicenseProvider getLicenseProvider() {
        return licenseManagerService.getLicenseProvider();
    }

    @Override
    public boolean isLicenseValid() {
        return licenseManagerService.isLicenseValid();
    }

    @Override
    public ModuleLicenseInfo getLicenseInfo() {
        return licenseManagerService.getLicenseInfo();
    }

    @Override
    public int getNumberOfAllowedRunningVirts() {
        return licenseManagerService.getNumberOfAllowedRunningVirts();
    }

    @Override
    public void runtimeExpiration() {
        licenseManagerService.runtimeExpiration();
    }

    @Override
    public Date getReservedLicenseStartDate() {
        return licenseManagerService.getReservedLicenseStartDate();
    }

    @Override
    public boolean installFloatingLicense() throws InvalidLicenseException, IOException, ExpireDateNotSetException {
        // Tries the delegate first; a false result or any exception moves on to the fallbacks. The
        // exception is rethrown only when there are no fallbacks; otherwise the fallbacks decide
        // the outcome and the original exception is dropped.
        try {
            if(licenseManagerService.installFloatingLicense()) {
                return true;
            } else {
                return installFromFallbacks();
            }
        } catch(Exception e) {
            if(fallbackServices.isEmpty()) {
                throw e;
            } else {
                return installFromFallbacks();
            }
        }
    }

    private boolean installFromFallbacks() throws InvalidLicenseException, IOException, ExpireDateNotSetException {
        // Returns true at the first fallback that installs. The last InvalidLicenseException is
        // kept and thrown only if none succeeds, while other exceptions are swallowed. With an
        // empty list the result is false.
        InvalidLicenseException invalidLicenseException = null;
        for(LicenseManagerService current : fallbackServices) {
            try {
                if(current.installFloatingLicense()) {
                    return true;
                }
            }  catch(InvalidLicenseException e) {
                invalidLicenseException = e;
            } catch(Exception e) {
                //do nothing;
            }
        }

        if(invalidLicenseException != null) {
            throw invalidLicenseException;
        }

        return false;
    }

    @Override
    public LicensedModule getLicensedModule() {
        return licensedModule;
    }

    @Override
    public LicensedModule getOriginLicensedModule() {
        // Module of the current delegate, which can differ from getLicensedModule after a switch.
        return licenseManagerService.getLicensedModule();
    }

    @Override
    public void saveVersionAndInstallationType() {
        licenseManagerService.saveVersionAndInstallationType();
    }

    @Override
    public boolean isLicensePresent() {
        return licenseManagerService.isLicensePresent();
    }

    @Override
    public boolean hasTrialExpiredRecently() {
        return licenseManagerService.hasTrialExpiredRecently();
    }

    @Override
    public boolean hasProExpiredRecently() {
        return licenseManagerService.hasProExpiredRecently();
    }

    @Override
    public String getLicenseFilePath() {
        return licenseManagerService.getLicenseFilePath();
    }

    @Override
    public int deactivateLicense(boolean validate) {
        return licenseManagerService.deactivateLicense( validate );
    }

    @Override
    public void invalidateLicense() {
        licenseManagerService.invalidateLicense();
    }

    @Override
    public void promptForLicenseInHeadlessMode() throws IOException, InvalidLicenseException {
        licenseManagerService.promptForLicenseInHeadlessMode();
    }

    @Override
    public void installLicenseInHeadlessMode(String fileName) throws IOException, InvalidLicenseException {
        licenseManagerService.installLicenseInHeadlessMode( fileName );
    }

    @Override
    public boolean isFloatingLicense() {
        return licenseManagerService.isFloatingLicense();
    }

    @Override
    public void checkInFloatingLicense() throws IOException, InvalidLicenseException {
        licenseManagerService.checkInFloatingLicense();
    }

    @Override
    public void deleteExistingLicense() {
        licenseManagerService.deleteExistingLicense();
    }

    @Override
    public String getFloatingLicenseServerAddress() {
        return licenseManagerService.getFloatingLicenseServerAddress();
    }

    @Override
    public boolean reserveLicenseExists() {
        return licenseManagerService.reserveLicenseExists();
    }

    @Override
    public boolean isLicenseInitialized() {
        return licenseManagerService.isLicenseInitialized();
    }

    @Override
    public void beforeInstallation(LicensedModule licensedModule1) {
        licenseManagerService.beforeInstallation( licensedModule1 );
    }

    @Override
    public boolean supports(LicensedModule featureModule) {
        return licenseManagerService.supports( featureModule );
    }

    @Override
    public String getExpiredLicenseNumber() {
        return licenseManagerService.getExpiredLicenseNumber();
    }

    @Override
    public Date getExpiredLicenseExpiryDate() {
        return licenseManagerService.getExpiredLicenseExpiryDate();
    }

    @Override
    public void rememberThatExpirePopupIsShown() {
        licenseManagerService.rememberThatExpirePopupIsShown();
    }

    @Override
    public boolean isExpireInNumberOfDaysPopupShown() {
        return licenseManagerService.isExpireInNumberOfDaysPopupShown();
    }

    @Override
    public LicenseActivationResult activateLicenseOnline(Customer customer, LicensedModule featureModule)
            throws IOException, InvalidLicenseException {
        // Goes to the delegate when it matches the feature module, otherwise to the first matching
        // fallback, and to the delegate again when nothing matches; for example, a SoapUIPro
        // feature with a SoapUING delegate stays on the delegate.
        if(isSameModuleOrSoapUI( licenseManagerService.getLicensedModule(), featureModule)) {
            return licenseManagerService.activateLicenseOnline( customer, featureModule );
        }

        Optional<LicenseManagerService> matchingService = fallbackServices.stream().filter( s -> isSameModuleOrSoapUI(s.getLicensedModule(), featureModule)).findFirst();
        if(matchingService.isPresent()) {
            return matchingService.get().activateLicenseOnline( customer, featureModule );
        } else {
            return licenseManagerService.activateLicenseOnline( customer, featureModule );
        }
    }

    @Override
    public String getOfflineDeactivationMessage() {
        String offlineDeactivationMessage = licenseManagerService.getOfflineDeactivationMessage();
        // A null from the delegate falls back to the first non-null message among the fallbacks,
        // in list order, or null if none has one.
        if(offlineDeactivationMessage == null) {
            offlineDeactivationMessage = getFallbackOfflineDeactivationMessage();
        }
        return offlineDeactivationMessage;
    }

    private String getFallbackOfflineDeactivationMessage() {
        for(LicenseManagerService current : fallbackServices) {
            String offlineDeactivationMessage = current.getOfflineDeactivationMessage();
            if(offlineDeactivationMessage != null) {
                return offlineDeactivationMessage;
            }
        }
        return null;
    }

    @Override
    public String getOfflineActivationMessage() {
        return licenseManagerService.getOfflineActivationMessage();
    }

    @Override
    public String getOfflineActivationMessage(LicensedModule featureModule) {
        // Same routing as activateLicenseOnline, except that with no match the result is null
        // rather than the delegate's message; the chosen service's no-argument variant is called.
        if(isSameModuleOrSoapUI( licenseManagerService.getLicensedModule(), featureModule)) {
            return licenseManagerService.getOfflineActivationMessage();
        }

        Optional<LicenseManagerService> licenseManagerService = fallbackServices.stream().filter( s -> isSameModuleOrSoapUI(s.getLicensedModule(), featureModule)).findFirst();
        if(licenseManagerService.isPresent()) {
            return licenseManagerService.get().getOfflineActivationMessage();
        }

        return null;
    }

    @Override
    public LicenseActivationResult completeOfflineActivation(byte[] activationString)
            throws IOException, InvalidLicenseException {
        return licenseManagerService.completeOfflineActivation( activationString );
    }

    @Override
    public SoapuiProtectionSupport getProtectionHelper() {
        return licenseManagerService.getProtectionHelper();
    }

    @Override
    public String getRelatedLicenseMessage() {
        return licenseManagerService.getRelatedLicenseMessage();
    }

    @Override
    public void setDownloadKey(String currentKey, LicensedModule downloadedProduct) {
        licenseManagerService.setDownloadKey( currentKey, downloadedProduct );
    }

    @Override
    public void setDownloadKey(String currentKey) {
        licenseManagerService.setDownloadKey( currentKey );
    }

    @Override
    public String getDownloadKey() {
        return licenseManagerService.getDownloadKey();
    }

    @Override
    public URL getTrialLink() {
        return licenseManagerService.getTrialLink();
    }

    @Override
    public void setTrialLink(URL url) {
        licenseManagerService.setTrialLink( url );
    }

    @Handler
    public void handleWrapperServiceUpdated(LicenseUpdateWrapperServiceMessage message) {
        LicensedModule newLicensedModule = null;
        // Two cases switch: moving to ReadyAPIBundle while the delegate is not for it, or moving
        // away from a ReadyAPIBundle delegate to the first fallback's module. In every other case
        // newLicensedModule stays null and nothing changes.
        if(StringUtils.sameString( message.getLicensedModuleName(), LicensedModule.ReadyAPIBundle.name() )) { //if module updated to ReadyAPI and raw service not for ReadyAPI
            if(!isSameModuleOrSoapUI( licenseManagerService.getLicensedModule(), LicensedModule.ReadyAPIBundle )) {
                newLicensedModule = LicensedModule.ReadyAPIBundle;
            }
        } else { //if module changed from ReadyAPI and raw service for ReadyAPI
            if(isSameModuleOrSoapUI( licenseManagerService.getLicensedModule(), LicensedModule.ReadyAPIBundle)) {
                // Needs a non-empty fallback list, since get(0) throws IndexOutOfBoundsException
                // on an empty one.
                newLicensedModule = fallbackServices.get(0).getLicensedModule();
            }
        }

        switchLicenseManager(newLicensedModule);
    }

    /**
     * Priority 100 makes this handler run ahead of lower-priority handlers for the same message.
     */
    @Handler(priority = 100)
    public void handleLicenseLost(LicenseLostMessage message) {
        // Acts only when the lost license is ReadyAPIBundle and the current delegate serves it;
        // the first fallback's module then becomes the new delegate's module.
        if(StringUtils.sameString( message.getLicensedModuleName(), LicensedModule.ReadyAPIBundle.name()) && isSameModuleOrSoapUI( licenseManagerService.getLicensedModule(), LicensedModule.ReadyAPIBundle)) {
            //try to get any license from "fallback"
            LicensedModule newLicensedModule = fallbackServices.get(0).getLicensedModule();
            switchLicenseManager(newLicensedModule);
        }
    }

    private  void switchLicenseManager(LicensedModule newLicensedModule) {
        if(newLicensedModule == null) {
            return;
        }

        // The outgoing delegate joins the fallbacks before the filter runs, and then every service
        // matching the new module is dropped, so no fallback matches the current module
        // afterwards. For example, with fallbacks [X] and a ReadyAPIBundle delegate, switching to
        // X's module gives [X, Bundle] and then [Bundle].
        fallbackServices.add(licenseManagerService);
        fallbackServices.removeIf( s -> isSameModuleOrSoapUI( s.getLicensedModule(), newLicensedModule));
        licenseManagerService = LicenseManagerServiceFactory.getInstance().getRawLicenseManagerServiceForModule(newLicensedModule);
    }

    private boolean isSameModuleOrSoapUI(LicensedModule moduleToCheck, LicensedModule licensedModule1) {
        // SoapUING and SoapUIPro are interchangeable on either side, while any other module must
        // be equal; a null moduleToCheck throws NullPointerException.
        if( moduleToCheck.equals( LicensedModule.SoapUING) || moduleToCheck.equals(LicensedModule.SoapUIPro)) {
            return licensedModule1.equals(LicensedModule.SoapUING) || licensedModule1.equals(LicensedModule.SoapUIPro);
        } else {
            return moduleToCheck.equals(licensedModule1);
        }
    }
}
