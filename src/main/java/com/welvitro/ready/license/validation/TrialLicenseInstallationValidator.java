/*
 * Validator run when a license file is installed, acting only on trial licenses that allow user
 * interaction. If the requested module already has a valid professional license, it tells the
 * user, deletes the trial file and returns without an exception. Otherwise it looks up which
 * related modules the preferences record as installed, and throws InvalidLicenseException with
 * support links if any of them can no longer activate a trial. Dependencies come in through setter
 * injection, so both setters must have run before validateLicense is called.
 */
package com.welvitro.ready.license.validation;

import com.eviware.soapui.impl.support.HttpUtils;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.google.inject.Inject;
import com.welvitro.ready.license.LicenseData;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.LicenseType;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.util.LicenseUtil;
import com.welvitro.ready.support.preferences.LicenseUserPreferences;

import java.io.File;

import javax.inject.Singleton;

@Singleton
public class TrialLicenseInstallationValidator implements LicenseInstallationValidator {
    /**
     * Sentinel that the preferences' installation type is compared against, meaning the module is
     * not installed.
     */
    public static final int NOT_INSTALLED = -1;

    private static final MessageSupport messages = new MessageSupport(TrialLicenseInstallationValidator.class);

    private static final String SUPPORT_LINK_TEXT = "Vendor Support";
    private static final String SUPPORT_URL = "https://support.vendor.example";
    private LicenseUserPreferences userPreferences;
    private LicenseManagerServiceFactory licenseManagerServiceFactory;

    @Inject
    public void setLicenseManagerServiceFactory(LicenseManagerServiceFactory licenseManagerServiceFactory) {
        this.licenseManagerServiceFactory = licenseManagerServiceFactory;
    }

    @Inject
    public void setUserPreferences(LicenseUserPreferences userPreferences) {
        this.userPreferences = userPreferences;
    }

    @Override
    public void validateLicense(File licenseFile, LicenseData trialLicenseData) throws InvalidLicenseException {
        // Non-trial licenses and trials flagged to skip interaction return at once, with no
        // message, no deletion and no exception.
        if (!trialLicenseData.getType().equals(LicenseType.TRIAL) || trialLicenseData.shouldSkipUserInteraction()) {
            return;
        }

        LicensedModule requestedModule = trialLicenseData.getLicensedModule();
        LicenseManagerService licenseManagerService = licenseManagerServiceFactory.getLicenseManagerServiceForModule(requestedModule);

        if (hasProfessionalLicense(licenseManagerService)) {
            UISupport.showInfoMessage(String.format(messages.get("TrialLicenseValidator.ValidLicenseExist"), requestedModule.getModernName()));
            // The trial file is removed and the method returns normally, so the caller sees the
            // install as passing validation.
            licenseFile.delete();
            return;
        }

        boolean isValid;
        // SoapUIPro and SoapUING check the same three modules, LoadUI and ServiceV check
        // themselves plus ReadyAPIBundle, and every other module checks only itself.
        switch (requestedModule) {
            case SoapUIPro:
                isValid = areModulesAvailable(LicensedModule.SoapUING,
                        LicensedModule.SoapUIPro, LicensedModule.ReadyAPIBundle);
                break;
            case SoapUING:
                isValid = areModulesAvailable(LicensedModule.SoapUING,
                        LicensedModule.SoapUIPro, LicensedModule.ReadyAPIBundle);
                break;
            case LoadUI:
                isValid = areModulesAvailable(requestedModule, LicensedModule.ReadyAPIBundle);
                break;
            case ServiceV:
                isValid = areModulesAvailable(requestedModule, LicensedModule.ReadyAPIBundle);
                break;
            default:
                isValid = areModulesAvailable(requestedModule);
        }

        if (!isValid) {
            String message = String.format(
                    messages.get("TrialLicenseValidator.InvalidLicense"),
                    requestedModule.getModernName(),
                    HttpUtils.prepareLink(SUPPORT_LINK_TEXT, SUPPORT_URL),
                    LicenseUtil.getTrialSupportLink(requestedModule));
            throw new InvalidLicenseException(message);
        }
    }

    /**
     * Modules not installed are skipped, and the first installed one whose trial activation is
     * unavailable gives false. For example, with LoadUI not installed and ReadyAPIBundle installed
     * without trial activation, a LoadUI request returns false.
     */
    private boolean areModulesAvailable(LicensedModule... modules) {
        for (LicensedModule module : modules) {
            if (userPreferences.getInstallationType(module.name()) != NOT_INSTALLED) {
                if (!LicenseUtil.isTrialActivationAvailable(module)) {
                    return false;
                }
            }
        }
        return true;
    }

    @SuppressWarnings("unused")
    private String getTrialVersion(LicensedModule module) {
        return userPreferences.getTrialVersion(module.name());
    }

    @SuppressWarnings("unused")
    private String getProVersion(LicensedModule module) {
        return userPreferences.getVersionForProLicense(module.name());
    }

    private boolean hasProfessionalLicense(LicenseManagerService licenseManagerService) {
        // Validity is checked first, so license info is read only for a valid license, and an
        // invalid license never counts as professional.
        if (!licenseManagerService.isLicenseValid()) {
            return false;
        }
        return licenseManagerService.getLicenseInfo().isProfessional();
    }
}
