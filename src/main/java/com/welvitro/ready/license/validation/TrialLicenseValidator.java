package com.welvitro.ready.license.validation;

import com.eviware.soapui.impl.support.HttpUtils;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.license.LicenseBootstrap;
import com.welvitro.ready.license.LicenseType;
import com.welvitro.ready.license.ModuleLicenseInfo;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.util.LicenseUtil;
import com.welvitro.ready.support.preferences.LicenseUserPreferences;

import java.io.File;
import java.util.Optional;

/**
 * Validates trial licenses before install: a trial is refused when any related installed module
 * can no longer get a trial activation.
 */
public class TrialLicenseValidator implements LicenseValidator {
    public final static int NOT_INSTALLED = -1;

    private static final MessageSupport messages = new MessageSupport(TrialLicenseValidator.class);

    /**
     * The definition of 'Support' name that will be used in the Invalid license message.
     */
    private static final String SUPPORT_NAME = "SmartBear Support";

    /**
     * The definition of 'Support' url that will be used in the Invalid license message.
     */
    private static final String SUPPORT_URL= "https://support.welvitro.com";
    /**
     * Lazily created in getInstance without synchronization, so concurrent first calls may each
     * build an instance; the class holds no state, so every copy behaves the same.
     */
    private static TrialLicenseValidator instance;

    private TrialLicenseValidator() {

    }

    public static TrialLicenseValidator getInstance() {
        if (instance == null) {
            instance = new TrialLicenseValidator();
        }
        return instance;
    }

    /**
     * Validates a trial license against the related modules, considering their installation type.
     * If a valid professional license already exists, the user is informed and the license file is deleted.
     * {@linkplain InvalidLicenseException} will be thrown if some installed related module cannot get a trial activation.
     *
     * @param licenseFile {@linkplain File}, containing the license
     * @param moduleInfo  {@linkplain ModuleLicenseInfo}, containing information about license type and
     *                    {@link LicensedModule} the license should be applied.
     * @throws InvalidLicenseException
     */
    @Override
    public void validateLicense(File licenseFile, ModuleLicenseInfo moduleInfo) throws InvalidLicenseException {

        // Any value other than "true" (case ignored) counts as false, so a missing or misspelled
        // property still goes through the checks below.
        Boolean skipUserInteraction = Boolean.valueOf(moduleInfo.getProperty("SkipUserInteraction", "false"));
        if (!moduleInfo.getType().equals(LicenseType.TRIAL) || skipUserInteraction) {
            return;
        }
        LicensedModule module = moduleInfo.getLicensedModule();
        LicenseManagerService licenseManager = LicenseBootstrap.getLicenseService().getLicenseManager(module);
        // A valid professional license already covers the module, so the trial file is deleted and
        // dropped instead of replacing it.
        if (isProfessionalLicense(licenseManager)) {
            UISupport.showInfoMessage(String.format(messages.get("TrialLicenseValidator.ValidLicenseExist"), module.getModernName()));
            licenseFile.delete();
            return;
        }

        boolean isValid;
        // SoapUI Pro and NG share one trial with the bundle, so all three must still allow
        // activation; LoadUI and ServiceV are checked with the bundle, and any other module only
        // against itself.
        switch (module) {
            case SoapUIPro:
            case SoapUING:
                isValid = checkModules(LicensedModule.SoapUING, LicensedModule.SoapUIPro, LicensedModule.ReadyAPIBundle);
                break;
            case LoadUI:
                isValid = checkModules(module, LicensedModule.ReadyAPIBundle);
                break;
            case ServiceV:
                isValid = checkModules(module, LicensedModule.ReadyAPIBundle);
                break;
            default:
                isValid = checkModules(module);
        }

        if (!isValid) {
            String message = String.format(messages.get("TrialLicenseValidator.InvalidLicense"),
                    module.getModernName(),
                    HttpUtils.prepareLink(SUPPORT_NAME, SUPPORT_URL),
                    LicenseUtil.getTrialSupportLink(module));
            throw new InvalidLicenseException(message);
        }
    }

    /**
     * Returns false on the first module that is installed and has no trial activation left;
     * modules marked NOT_INSTALLED are skipped, and an empty list yields true.
     */
    private boolean checkModules(LicensedModule... modules) {
        LicenseUserPreferences userPreferences = new LicenseUserPreferences();
        for (LicensedModule module : modules) {
            int installationType = userPreferences.getInstallationType(module.name());
            if (installationType != NOT_INSTALLED && !LicenseUtil.isTrialActivationAvailable(module)) {
                return false;
            }
        }
        return true;
    }

    private boolean isProfessionalLicense(LicenseManagerService licenseService) {
        ModuleLicenseInfo licenseInfo = licenseService.getLicenseInfo();
        // A null license info counts as not professional, so a manager whose license is valid but
        // has no info never blocks the trial.
        return licenseService.isLicenseValid() && Optional.ofNullable(licenseInfo).map(ModuleLicenseInfo::isProfessional).orElse(false);
    }
}
